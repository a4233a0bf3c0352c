/*
 * Builds and binds the view holder for a vertical grid row shown inside a front TV grid fragment.
 * Row creation in d inflates a layout and requires numColumns to be set before it is called. On
 * the first call it builds a grid configuration, along with a process-wide partner setting in
 * T.a_2.b, and caches both for later calls. It then applies the layout mode, focus drawing order,
 * a child-selected listener and extra top padding. Binding in c passes the item to the holder's b
 * and installs b as the adapter of the holder's c; e clears both.
 */
package app.tv.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.K0;
import androidx.leanback.widget.L0;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.h0_2;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.o_2;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.y0_2;

import app.ui.items.BanRule;

import net.obvalia.tv.FrontTVGridFragment;

public final class FrontTVGridPresenter extends i0 {

    /**
     * Used only to reach resources for the extra top padding in d.
     */
    public final FrontTVGridFragment fragment;

    public androidx.leanback.app.h_2 rowsFragment;
    /**
     * -1 means unset; d throws IllegalStateException until a caller assigns a column count.
     */
    public int numColumns;
    /**
     * Copied into the config's d field the first time d runs; later changes have no effect because
     * the config is cached.
     */
    public boolean fullWidth;
    public D.e pendingFocus;
    /**
     * Built once and then reused for every holder this presenter creates.
     */
    public y0_2 gridConfig;
    public D.e focusHandler;

    public FrontTVGridPresenter(FrontTVGridFragment fragment) {
        this.fragment = fragment;
        this.numColumns = -1;
        this.fullWidth = true;
    }

    @Override
    public final void c(h0_2 holder, Object item) {
        L0 frontHolder = (L0) holder;
        frontHolder.b.l((androidx.leanback.widget.a_2) item);
        K0 gvh = ((L0) holder).b;
        ((L0) holder).c.setAdapter(gvh);
    }

    @Override
    public final void e(h0_2 holder) {
        L0 frontHolder = (L0) holder;
        frontHolder.b.l(null);
        ((L0) holder).c.setAdapter(null);
    }

    @Override
    public final L0 d(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(2131492974, parent, false);
        VerticalGridView gridView = (VerticalGridView) view.findViewById(2131296379);
        L0 frontHolder = new L0(gridView);
        frontHolder.d = false;
        frontHolder.b = new K0(this);

        // The check comes after inflation, so an unset count fails only after the layout has been
        // inflated.
        if (numColumns == -1) {

            throw new IllegalStateException("Number of columns must be set");
        }

        gridView.setNumColumns(numColumns);
        frontHolder.d = true;
        Context context = gridView.getContext();

        if (gridConfig == null) {

            boolean winFully = fullWidth;
            // Static cache shared by every presenter instance, so the partner lookup runs at most
            // once per process.
            if (T.a_2.b == null) {

                // read the partner customization of a system package, if any
                T.a_2 settings = new T.a_2();
                PackageManager packageManager = context.getPackageManager();
                BanRule customizations = null;
                Resources partnerResources = null;
                String partnerPackage = null;
                // Keeps the first receiver whose application has ApplicationInfo.FLAG_SYSTEM set
                // and whose resources load. The break keeps partnerPackage paired with the
                // resources it was found with.
                for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent("android.support.v17.leanback.action.PARTNER_CUSTOMIZATION"),
                        0)) {
                    ActivityInfo activityInfo = info.activityInfo;
                    partnerPackage = activityInfo.packageName;
                    if (partnerPackage != null && (activityInfo.applicationInfo.flags & 1) != 0) {
                        try {
                            partnerResources = packageManager.getResourcesForApplication(partnerPackage);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                    if (partnerResources != null) {
                        break;
                    }
                }
                if (partnerResources != null) {
                    customizations = new BanRule(4, (byte) 0);
                    customizations.first = partnerResources;
                    customizations.second = partnerPackage;
                }
                Rect rect = x0_2.h;
                settings.a = false;
                if (customizations != null) {
                    String packageName = (String) customizations.second;
                    Resources resources = (Resources) customizations.first;
                    int identifier = resources.getIdentifier("leanback_prefer_static_shadows", "bool", packageName);
                    // Without a partner, or if the resource is missing, the setting defaults to
                    // false.
                    settings.a = identifier > 0 ? resources.getBoolean(identifier) : false;
                }
                if (customizations != null) {
                    String packageName = (String) customizations.second;
                    Resources resources = (Resources) customizations.first;
                    int identifier = resources.getIdentifier("leanback_outline_clipping_disabled", "bool", packageName);
                    if (identifier > 0) {
                        resources.getBoolean(identifier);
                    }
                }
                T.a_2.b = settings;
            }
            // Shadows are on unless a partner package prefers static shadows.
            boolean shadow = !T.a_2.b.a;

            // new config
            y0_2 gridConfig = new y0_2();
            gridConfig.a = 1;
            gridConfig.b = true;
            gridConfig.c = true;
            gridConfig.d = winFully;
            gridConfig.f = context.getResources().getDimensionPixelSize(2131100011);

            // With fullWidth true and shadow false the mode is 2. With fullWidth true and shadow
            // true it is 3 and reads two dimensions. With fullWidth false it is 1. Because b is
            // true, e ends true in every branch.
            if (gridConfig.d) {

                if (!shadow) {

                    gridConfig.a = 2;
                    gridConfig.e = true;
                } else {

                    gridConfig.a = 3;
                    Resources resources = context.getResources();
                    gridConfig.h = resources.getDimension(2131099944);
                    gridConfig.g = resources.getDimension(2131099945);
                    gridConfig.e = gridConfig.b;
                }
            } else {

                gridConfig.a = 1;
                gridConfig.e = gridConfig.b;
            }

            this.gridConfig = gridConfig;
            if (this.gridConfig.e) {

                // Created only when e is set; each holder gets this same instance.
                this.focusHandler = new D.e(gridConfig);
            }
        }

        frontHolder.b.d = this.focusHandler;
        // Layout mode 1 is applied only for config mode 2.
        if (this.gridConfig.a == 2) gridView.setLayoutMode(1);

        // Focus drawing order is disabled only in mode 3.
        boolean flag = gridConfig.a != 3;
        gridView.setFocusDrawingOrderEnabled(flag);
        frontHolder.b.e = new o_2(3, true);
        gridView.setOnChildSelectedListener(new BanRule(this, frontHolder, 14, false));

        int top = (int)fragment.F().getResources().getDimension(2131099733);
        int left = gridView.getPaddingLeft();
        int right = gridView.getPaddingRight();
        int bottom = gridView.getPaddingBottom();
        // Adds the dimension to the inflated top padding; each holder starts from a fresh
        // inflation, so the padding does not build up.
        gridView.setPadding(left, top + gridView.getPaddingTop(), right, bottom);

        // The flag was set true after the column count was applied, so this returns the holder.
        if (frontHolder.d) return frontHolder;
        else {

            throw new RuntimeException("super.initializeGridViewHolder() must be called");
        }
    }

}
