package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.leanback.app.f_2;
import androidx.leanback.widget.z_2;

import java.util.ArrayList;

import app.media.AppUtils;
import app.core.StreamLabelFormatter;
import app.task.CastViewHolder;
import app.task.FontFamilyResult;
import net.obvalia.ObvaliaApplication;
import net.obvalia.R;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import broadcast.LocalBroadcastManager;
import compat.ResourceCompat;

/**
 * Leanback step screen that starts or stops broadcasting. Action ids 1 to 3 added in P must match
 * the branches in R.
 */
public class CastServiceFragment extends f_2
{
    public Activity activity; //window context
    public static final int DEFAULT_INDEX = 0;

    /**
     * Rebuilds castMethods as exactly two entries: the home method first, then the slave method.
     * Callers must set or clear subscription before calling, because the slave entry is derived
     * from it.
     */
    public static void updateSubscription()
    {
        new XCCastMethod(1,1,0);
        XCCastMethod methodProfile = new XCCastMethod(0,2,1);
        XCCastMethod methodHome = new XCCastMethod(1,2,0);
        XCCastMethod methodSlave = methodProfile;
        // Without a subscription, the slave slot reuses the profile method, so the list still
        // holds two entries.
        if (XCSettings.getInstance().subscription != null)
        {
            methodSlave = new XCCastMethod(FontFamilyResult.parseChannelCount((String) XCSettings.getInstance().subscription.uuid), XCSettings.getInstance().subscription.mode,1);
        }
        // Clearing first keeps repeated calls from stacking entries; readers can rely on the
        // home-then-slave order.
        XCSettings.getInstance().castMethods.clear();
        XCSettings.getInstance().castMethods.add(methodHome);
        XCSettings.getInstance().castMethods.add(methodSlave);
    }

    //view access methods
    @Override
    public final int T() { return R.style.LeanbackCustomTheme; }

    /**
     * The icon reflects broadcast state only when the header is built. R swaps it on the existing
     * view afterwards.
     */
    @Override
    public final androidx.emoji2.text.v_2 Q()
    {
        Drawable iconLeft = ResourceCompat.getDrawable(activity,R.drawable.ic_play_arrow_16dp);
        if (BroadcastManager.getInstance().isBroadcasting())
        {
            iconLeft =  ResourceCompat.getDrawable(activity,R.drawable.ic_stop_16dp);
        }
        return new androidx.emoji2.text.v_2(j(R.string.app_name), j(R.string.open_content_app), j(R.string.broadcast_app), iconLeft, 3);
    }

    @Override
    public final void P(ArrayList p0)
    {
        String title = j(R.string.title_broadcast);
        String description = j(R.string.about_app_text);
        z_2 item = getActionItem(1,title,description);
        p0.add(item);

        title = j(R.string.start_cast_title);
        description = j(R.string.start_cast_description);
        z_2 action1 = getActionItem(2,title,description);
        p0.add(action1);

        title = j(R.string.exit_app_title);
        description = j(R.string.exit_app_text);
        z_2 action2 = getActionItem(3,title,description);
        p0.add(action2);
    }

    // builds an action with text input flags 524289 (text, no suggestions)
    private z_2 getActionItem(long id, String title, String description)
    {
        z_2 item = new z_2();
        item.a = -1L;
        new ArrayList<>();
        item.a = id;
        item.c = title;
        item.f = null;
        item.d = description;
        item.g = null;
        item.b = null;
        item.h = 0;
        item.i = 524289;
        item.j = 524289;
        item.k = 1;
        item.l = 1;
        item.e = 112;
        item.m = null;
        return item;
    }

    @Override
    public final void R(z_2 action)
    {
        int actionId = (int) action.a;
        CastViewHolder vh = U;
        if (actionId == 0) {
            String cmd = AppUtils.getStoreUrl();
            Uri uri = Uri.parse(cmd);
            J(new Intent(Intent.ACTION_VIEW,uri));
        }
        if (actionId == 1) {
            // Action 1 only acts while broadcasting. Channels are unbound and capture stopped
            // before the broadcast itself is stopped last.
            if (BroadcastManager.getInstance().isBroadcasting())
            {
                AppUtils.logDebug("k", "unbind all");
                BroadcastManager.getInstance().unbindChannel(new XCXID(),false);
                ((ImageView)vh.iconView).setImageDrawable(ResourceCompat.getDrawable(activity,R.drawable.ic_play_arrow_16dp));
                // Must be null before updateSubscription so the slave slot falls back to the
                // profile method.
                XCSettings.getInstance().subscription = null;
                AppUtils.logDebug("k", "stop capture service");
                ObvaliaApplication.stopCaptureService(activity);
                AppUtils.logDebug("k", "remove subscription");
                updateSubscription();
                AppUtils.logDebug("k", "stop broadcast");
                BroadcastManager.getInstance().stopBroadcast();
            }
        }
        if (actionId == 2) {
            // Action 2 only acts while not broadcasting. Leftover bindings and capture are stopped
            // before a fresh subscription is set.
            if (!BroadcastManager.getInstance().isBroadcasting())
            {
                AppUtils.logDebug("k", "unbind all");
                BroadcastManager.getInstance().unbindChannel(new XCXID(),false);
                AppUtils.logDebug("k", "stop capture service");
                ObvaliaApplication.stopCaptureService(activity);
                // Must be set before updateSubscription so the slave entry is derived from this
                // new subscription.
                XCSettings.getInstance().subscription = new StreamLabelFormatter();
                ((ImageView)vh.iconView).setImageDrawable(ResourceCompat.getDrawable(activity,R.drawable.ic_stop_16dp));
                AppUtils.logDebug("k", "set subscription");
                updateSubscription();
                AppUtils.logDebug("k", "restart service");
                // State 0 then 1, in this order, is the restart logged above.
                XCCenterAction.getInstance().changeServiceState(0);
                XCCenterAction.getInstance().changeServiceState(1);
            }
        }
        if (actionId == 3) {
            activity.finish();
        }
    }

    //instance actions
    @Override
    public final void r(Context context)
    {
        super.r(context);
        AppUtils.logDebug("k", "onAttach");
        // activity is only assigned for an Activity context. Otherwise it keeps its previous
        // value.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
    }

    @Override
    public final void v()
    {
        // activity is null from here on. w and y use it, so they must not run after v.
        C_3 = true;
        activity = null;
    }

    @Override
    public final void w()
    {
        C_3 = true;
        AppUtils.logDebug("k", "onPause");
        // Unregisters the same instance registered in y. The receiver only listens between y and
        // w.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notifyReceiver);
    }

    @Override
    public final void y()
    {
        super.y();
        AppUtils.logDebug("k", "onResume");
        LocalBroadcastManager.getInstance(activity).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
    }

    /**
     * One instance per fragment, so the unregister in w matches the register in y.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(11, this);
}
