/*
 * Leanback guided step that starts and stops broadcasting. onCreateGuidance and onCreateActions
 * build a screen with three actions, ids 1 to 3, and onGuidedActionClicked dispatches on those
 * ids: id 1 stops an active broadcast, id 2 starts one, and id 3 finishes the hosting activity.
 * Starting and stopping both rewrite XCSettings.subscription and then call updateSubscription,
 * which rebuilds the shared castMethods list from it. The activity field is set in onAttach,
 * cleared in onDetach, and read by the guidance, the clicks and the receiver registration in
 * onResume and onPause.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import app.media.AppUtils;
import app.task.FontFamilyResult;
import net.obvalia.ObvaliaApplication;
import net.obvalia.R;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;

public class CastServiceFragment extends GuidedStepSupportFragment
{
    public Activity activity; //window context
    public static final int DEFAULT_INDEX = 0;

    /**
     * Rebuilds castMethods as exactly two entries: methodHome first, then a method built from the
     * subscription's data and status when a subscription exists, or the fixed profile method when
     * it is null. Callers set or clear subscription before calling, so that order decides which
     * second entry is stored.
     */
    public static void updateSubscription()
    {
        new XCCastMethod(1,1,0);
        XCCastMethod methodProfile = new XCCastMethod(0,2,1);
        XCCastMethod methodHome = new XCCastMethod(1,2,0);
        XCCastMethod methodSlave = methodProfile;
        if (XCSettings.getInstance().subscription != null)
        {
            // The subscription's data is cast to String, so a value of any other type throws
            // ClassCastException here.
            methodSlave = new XCCastMethod(FontFamilyResult.parseChannelCount((String) XCSettings.getInstance().subscription.data), XCSettings.getInstance().subscription.status,1);
        }
        // Clearing first keeps the list at two entries however often this runs.
        XCSettings.getInstance().castMethods.clear();
        XCSettings.getInstance().castMethods.add(methodHome);
        XCSettings.getInstance().castMethods.add(methodSlave);
    }

    //view access methods
    @Override
    public final int onProvideTheme() { return R.style.LeanbackCustomTheme; }

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
    {
        // The icon starts as play and switches to stop while broadcasting; the click handlers swap
        // it the same way when the state changes.
        Drawable iconLeft = ContextCompat.getDrawable(activity,R.drawable.ic_play_arrow_16dp);
        if (BroadcastManager.getInstance().isBroadcasting())
        {
            iconLeft =  ContextCompat.getDrawable(activity,R.drawable.ic_stop_16dp);
        }
        return new GuidanceStylist.Guidance(getString(R.string.app_name), getString(R.string.open_content_app), getString(R.string.broadcast_app), iconLeft);
    }

    @Override
    public final void onCreateActions(List<GuidedAction> p0, Bundle savedInstanceState)
    {
        String title = getString(R.string.title_broadcast);
        String description = getString(R.string.about_app_text);
        // The ids passed here are the values onGuidedActionClicked compares against.
        GuidedAction item = getActionItem(1,title,description);
        p0.add(item);

        title = getString(R.string.start_cast_title);
        description = getString(R.string.start_cast_description);
        GuidedAction action1 = getActionItem(2,title,description);
        p0.add(action1);

        title = getString(R.string.exit_app_title);
        description = getString(R.string.exit_app_text);
        GuidedAction action2 = getActionItem(3,title,description);
        p0.add(action2);
    }

    // builds an action with text input flags 524289 (text, no suggestions)
    private GuidedAction getActionItem(long id, String title, String description)
    {
        GuidedAction item = new GuidedAction.Builder(getActivity()).id(id).title(title).description(description).build();
        return item;
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action)
    {
        int actionId = (int) action.getId();
        GuidanceStylist vh = getGuidanceStylist();
        if (actionId == 0) {
            String cmd = AppUtils.getStoreUrl();
            Uri uri = Uri.parse(cmd);
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
        }
        if (actionId == 1) {
            // Stopping runs only while a broadcast is active, so clicking while idle does nothing.
            if (BroadcastManager.getInstance().isBroadcasting())
            {
                AppUtils.logDebug("k", "unbind all");
                BroadcastManager.getInstance().unbindChannel(new XCXID(),false);
                ((ImageView)vh.getIconView()).setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_play_arrow_16dp));
                // subscription is cleared before updateSubscription so the second cast method
                // falls back to the fixed profile method.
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
            // Starting runs only while idle; any existing binding and the capture service are torn
            // down first.
            if (!BroadcastManager.getInstance().isBroadcasting())
            {
                AppUtils.logDebug("k", "unbind all");
                BroadcastManager.getInstance().unbindChannel(new XCXID(),false);
                AppUtils.logDebug("k", "stop capture service");
                ObvaliaApplication.stopCaptureService(activity);
                // A fresh subscription is set before updateSubscription so the second cast method
                // is built from it.
                XCSettings.getInstance().subscription = new FontFamilyResult();
                ((ImageView)vh.getIconView()).setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_stop_16dp));
                AppUtils.logDebug("k", "set subscription");
                updateSubscription();
                AppUtils.logDebug("k", "restart service");
                // Setting the state to 0 and then 1 restarts the service after the cast methods
                // have been rebuilt.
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
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        AppUtils.logDebug("k", "onAttach");
        // activity is set only when the context is an Activity; otherwise it keeps its previous
        // value.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
    }

    @Override
    public final void onDetach()
    {
        // activity is null from here on. onPause and onResume use it, so they must not run after onDetach.
        super.onDetach();
        activity = null;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        AppUtils.logDebug("k", "onPause");
        // Unregistering here pairs with registration in onResume, so the receiver is active only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notifyReceiver);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        AppUtils.logDebug("k", "onResume");
        // Only intents whose action is net.local.notify.center, sent through
        // LocalBroadcastManager, reach the receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
    }

    /**
     * One instance is kept so onPause unregisters the same receiver that onResume registered.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(11, this);
}
