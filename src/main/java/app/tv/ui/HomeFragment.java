/*
 * Leanback home menu with six actions, ids 1 to 6, that open the live, info, settings, instruction
 * and about screens or finish the hosting activity. It keeps sessionId and deviceId for the first
 * active incoming connection; onResume recomputes them and then calls refreshItems, which rewrites
 * the descriptions of actions 1 and 2 from the broadcast state, the subscription and those ids.
 * SessionResetTask clears both ids and calls refreshItems again. The notify receiver is registered
 * only between onResume and onPause, and activity is set in onAttach and cleared in onDetach.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import app.media.AppUtils;
import app.core.StreamLabelFormatter;
import net.obvalia.R;
import net.obvalia.tv.AboutTVActivity;
import net.obvalia.tv.InfoTVActivity;
import net.obvalia.tv.InstructionTVActivity;
import net.obvalia.tv.LiveTVActivity;
import net.obvalia.tv.SettingsTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;

public class HomeFragment extends GuidedStepSupportFragment {
    public Activity activity;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Both ids stay empty XCXID values unless an incoming connection exists; refreshItems reads
     * them, so they must be assigned before it runs.
     */
    public XCXID sessionId;
    public XCXID deviceId;

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackCustomTheme;
    }

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String description = getString(R.string.logo_description_video);
        Drawable iconRight = ContextCompat.getDrawable(activity, R.drawable.verified48);
        return new GuidanceStylist.Guidance(getString(R.string.obvalia_title), description, null, iconRight);
    }

    @Override
    public final void onCreateActions(List<GuidedAction> p0, Bundle savedInstanceState) {
        String title;
        String description;
        title = getString(R.string.app_name);
        description = getString(R.string.title_broadcast);
        // The label replaces the default description only when a broadcast is running and a
        // subscription exists; the subscription's data is cast to String.
        if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {
            String uuid = (String) XCSettings.getInstance().subscription.data;
            description = StreamLabelFormatter.buildLabel(activity, uuid);
        }
        GuidedAction item1 = getActionItem(1, title, description);
        p0.add(item1);

        title = getString(R.string.title_overview);
        description = getString(R.string.text_overview);
        GuidedAction item2 = getActionItem(2, title, description);
        p0.add(item2);

        title = getString(R.string.title_settings);
        description = getString(R.string.text_settings);
        GuidedAction item3 = getActionItem(3, title, description);
        p0.add(item3);

        title = getString(R.string.title_instruction);
        description = getString(R.string.text_instruction);
        GuidedAction item4 = getActionItem(4, title, description);
        p0.add(item4);

        title = getString(R.string.title_about);
        description = getString(R.string.title_about) + " " + getString(R.string.domain_name);
        GuidedAction item5 = getActionItem(5, title, description);
        p0.add(item5);

        title = getString(R.string.exit_app_title);
        description = getString(R.string.exit_app_text);
        GuidedAction item6 = getActionItem(6, title, description);
        p0.add(item6);
    }

    // builds an action with text input flags 524289 (text, no suggestions)
    private GuidedAction getActionItem(long id, String title, String description) {
        GuidedAction item = new GuidedAction.Builder(getActivity()).id(id).title(title).description(description).build();
        return item;
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction p0) {
        Intent intent = null;
        // The ids match those given in onCreateActions; 0 opens the store page and any other id is
        // ignored.
        switch ((int) p0.getId()) {
            case 0:
                String cmd = AppUtils.getStoreUrl();
                Uri uri = Uri.parse(cmd);
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case 1: // live
                intent = new Intent(activity, LiveTVActivity.class);
                startActivity(intent);
                break;
            case 2: // info
                // The ids are recomputed on each click the same way onResume does them, and stay
                // empty unless an incoming connection exists.
                sessionId = new XCXID();
                deviceId = new XCXID();
                if (BroadcastManager.getInstance().isIncomingConnection(new XCXID())) {
                    deviceId = BroadcastManager.getInstance().getFirstActiveBindID();
                    sessionId = BroadcastManager.getInstance().getFirstActiveSourceID();
                }
                intent = new Intent(activity, InfoTVActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the activity to the front
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 3: // settings
                intent = new Intent(activity, SettingsTVActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case 4: // instruction
                intent = new Intent(activity, InstructionTVActivity.class);
                startActivity(intent);
                break;
            case 5: // about
                intent = new Intent(activity, AboutTVActivity.class);
                startActivity(intent);
                break;
            case 6:
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Iterates over a copy of getActions() and returns the first action with the given id, or null
     * when none matches.
     */
    public final GuidedAction findItemByAction(int actionId) {
        Iterator iterator = new ArrayList<>(getActions()).iterator();
        while (iterator.hasNext()) {
            GuidedAction item = (GuidedAction) iterator.next();
            if (item.getId() == (long)actionId) {
                return item;
            }
        }
        return (GuidedAction)null;
    }

    /**
     * Returns the zero-based position of the first action with the id, or 0 when the list is empty
     * or nothing matches, so 0 also means not found. With the six actions from onCreateActions, id
     * 2 gives 1.
     */
    public final int indexOfAction(int actionId) {
        boolean itemsSize = new ArrayList<>(getActions()).isEmpty();
        int value = 0;
        if (itemsSize) {
            return 0;
        }

        lcontinue:
        {
            int i = 0;
            Iterator iterator = new ArrayList<>(getActions()).iterator();

            while (true) {
                if (!iterator.hasNext()) break lcontinue;
                GuidedAction item = (GuidedAction) iterator.next();
                if (item.getId() == (long)actionId) {
                    value = i;
                    return value;
                }

                ++i;
            }
        }

        return 0;
    }

    /**
     * Updates the descriptions of action 1 and action 2 in place and calls notifyActionChanged
     * with each position so the list redraws that row; either step is skipped if findItemByAction
     * returns null.
     */
    public final void refreshItems() {
        GuidedAction activityActionItem = findItemByAction(1);
        GuidedAction infoActionItem = findItemByAction(2);
        if (activityActionItem != null) {
            String tag = getString(R.string.title_broadcast);
            if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {
                String uuid = (String) XCSettings.getInstance().subscription.data;
                tag = StreamLabelFormatter.buildLabel(activity, uuid);
            }
            activityActionItem.setDescription(tag);
            int indice = indexOfAction(1);
            notifyActionChanged(indice);
        }
        if (infoActionItem != null) {
            // Broadcasting takes precedence; otherwise empty ids give the overview text, and two
            // set ids give the contact name of the session found for sessionId.
            if (BroadcastManager.getInstance().isBroadcasting()) {
                infoActionItem.setDescription(getString(R.string.start_cast_title));
            }
            else if (deviceId.isEmpty() || sessionId.isEmpty()) {
                infoActionItem.setDescription(getString(R.string.text_overview));
            } else {
                SessionInfo profile = XCCenterNotify.getInstance().getSession(sessionId);
                // without a session the description is left unchanged
                if (profile != null) {
                    infoActionItem.setDescription(AppUtils.buildContactName(profile));
                }
            }
            int indice2 = indexOfAction(2);
            notifyActionChanged(indice2);
        }
    }


    //instance actions
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only when the context is an Activity; the intents, the guidance and the
        // receiver registration all use it.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppUtils.logDebug("m", "onPause");
        // Pairs with registration in onResume, so notifications reach the receiver only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notifyReceiver);
    }


    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.logDebug("m", "onResume");
        // The ids are reset and recomputed before refreshItems so the descriptions reflect the
        // current connection.
        sessionId = new XCXID();
        deviceId = new XCXID();
        if (BroadcastManager.getInstance().isIncomingConnection(new XCXID())) {
            deviceId = BroadcastManager.getInstance().getFirstActiveBindID();
            sessionId = BroadcastManager.getInstance().getFirstActiveSourceID();;
        }
        refreshItems();
        // Only intents whose action is net.local.notify.center, sent through
        // LocalBroadcastManager, reach the receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
    }


    /**
     * One instance is kept so onPause unregisters the same receiver that onResume registered.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(12, this);
}
