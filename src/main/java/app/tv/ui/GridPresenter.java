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

import androidx.leanback.widget.I0_2;
import androidx.leanback.widget.J0_2;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.a_2;
import androidx.leanback.widget.f0_2;
import androidx.leanback.widget.g0_2;
import androidx.leanback.widget.v0_2;
import androidx.leanback.widget.w0_2;

import app.dispatch.ScaleFactors;
import app.settings.PartnerSettings;
import app.util.ItemClickListener;
import app.widget.OverlayWrapper;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.R;

/**
 * Inflates browse_grid and configures its VerticalGridView. numColumns must be set before d is
 * called.
 */
public final class GridPresenter extends g0_2 {
    public int numColumns;
    public boolean focusable;
    public final FrontTVGridFragment fragment;
    public w0_2 gridConfig;
    public OverlayWrapper focusHelper;
    public ItemClickListener clickListener;
    public androidx.leanback.app.h_2 selectionHelper;


    public GridPresenter(FrontTVGridFragment fragment) {
        this.fragment = fragment;
        // -1 marks the column count as unset, and d throws until a real count is assigned.
        this.numColumns = -1;
        this.focusable = true;
    }

    @Override
    public final void c(f0_2 viewHolder, Object item) {
        J0_2 gridVh = (J0_2)viewHolder;
        gridVh.b.l((a_2)item);
        gridVh.c.setAdapter(gridVh.b);
    }

    @Override
    public final void e(f0_2 viewHolder) {
        J0_2 gridVh = (J0_2)viewHolder;
        gridVh.b.l(null);
        gridVh.c.setAdapter(null);
    }

    @Override
    public final J0_2 d(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.browse_grid, parent, false);
        VerticalGridView gridView = view.findViewById(R.id.browse_grid);

        J0_2 gridVh = new J0_2(gridView);
        gridVh.d = false;
        gridVh.b = new I0_2(this);

        if (numColumns == -1) {
            throw new IllegalStateException("Number of columns must be set");
        }
        gridView.setNumColumns(numColumns);

        gridVh.d = true;
        Context context = gridView.getContext();
        // gridConfig is built once per presenter and reused by later grids. focusable is read only
        // during this first build.
        if (gridConfig == null) {
            boolean shadowEnabled = focusable;
            // PartnerSettings.instance is static, so the partner lookup runs once per process and
            // every presenter shares the result.
            if (PartnerSettings.instance == null) {
                PartnerSettings settings = new PartnerSettings();
                PackageManager packageManager = context.getPackageManager();
                ScaleFactors partner = null;
                Resources partnerResources = null;
                String packageName = null;
                // The first receiver whose package yields resources wins, and the scan stops
                // there.
                for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent("android.support.v17.leanback.action.PARTNER_CUSTOMIZATION"),
                        0)) {
                    ActivityInfo activityInfo = info.activityInfo;
                    packageName = activityInfo.packageName;
                    // only system packages may customize
                    if (packageName != null && (activityInfo.applicationInfo.flags & 1) != 0) {
                        try {
                            partnerResources = packageManager.getResourcesForApplication(packageName);
                        } catch (PackageManager.NameNotFoundException e) {}
                    }
                    // packageName keeps the last scanned value even when nothing matched. partner
                    // is built only when resources were found, so that value is never used alone.
                    if (partnerResources != null) {
                        break;
                    }
                }
                if (partnerResources != null) {
                    partner = new ScaleFactors('\0', 6);
                    partner.first = partnerResources;
                    partner.second = packageName;
                }
                // loads the static state of v0_2
                Rect staticRect = v0_2.h;
                settings.preferStaticShadows = false;
                if (partner != null) {
                    String partnerPackage = (String) partner.second;
                    Resources res = (Resources) partner.first;
                    int identifier = res.getIdentifier("leanback_prefer_static_shadows", "bool", partnerPackage);
                    // A missing resource gives identifier 0, and static shadows then stay off.
                    settings.preferStaticShadows = identifier > 0 ? res.getBoolean(identifier) : false;
                }
                if (partner != null) {
                    String partnerPackage = (String) partner.second;
                    Resources res = (Resources) partner.first;
                    int identifier = res.getIdentifier("leanback_outline_clipping_disabled", "bool", partnerPackage);
                    if (identifier > 0) {
                        res.getBoolean(identifier);
                    }
                }
                PartnerSettings.instance = settings;
            }
            boolean dynamicShadows = !PartnerSettings.instance.preferStaticShadows;
            w0_2 options = new w0_2();
            options.a = 1;
            options.b = true;
            options.c = true;
            options.d = shadowEnabled;
            options.f = context.getResources().getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top);
            // options.a ends up 1 without shadows, 2 with static shadows and 3 with dynamic ones.
            // The checks on a further down rely on these values.
            if (options.d) {
                if (!dynamicShadows) {
                    options.a = 2;
                    options.e = true;
                } else {
                    options.a = 3;
                    Resources res = context.getResources();
                    options.h = res.getDimension(R.dimen.lb_browse_selected_row_y);
                    options.g = res.getDimension(R.dimen.lb_browse_to_video_y);
                    options.e = options.b;
                }
            } else {
                options.a = 1;
                options.e = options.b;
            }
            gridConfig = options;
            // e is true on every path above, so focusHelper is created on the first build and
            // shared by later grids.
            if (gridConfig.e) {
                focusHelper = new OverlayWrapper(20, gridConfig);
            }
        }
        gridVh.b.d = focusHelper;

        if (gridConfig.a == 2) {
            gridView.setLayoutMode(1);
        }
        // Focus drawing order is enabled unless a is 3.
        gridView.setFocusDrawingOrderEnabled(gridConfig.a != 3);
        gridVh.b.e = new androidx.leanback.widget.o_2(3, true);
        gridView.setOnChildSelectedListener(new ScaleFactors(this, gridVh, 13, false));
        // The top padding adds artwork_text_padding to the padding the layout already sets. For
        // example, 10 px plus 16 px gives 26 px.
        int newPaddingTop = gridView.getPaddingTop() + (int) fragment.k().getDimension(R.dimen.artwork_text_padding);
        int paddingBottom = gridView.getPaddingBottom();
        int paddingRight = gridView.getPaddingRight();

        gridView.setPadding(gridView.getPaddingLeft(), newPaddingTop, paddingRight, paddingBottom);
        if (!gridVh.d) {
            throw new RuntimeException("super.initializeGridViewHolder() must be called");
        }
        return gridVh;
    }
}
