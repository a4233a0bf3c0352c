package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.leanback.app.f_2;
import androidx.leanback.widget.z_2;

import java.util.ArrayList;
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
import net.dortevo.xctool.UserProfile;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import broadcast.LocalBroadcastManager;
import compat.ResourceCompat;

/**
 * Main menu screen. sessionId and deviceId are captured in y or by the info action and read by
 * refreshItems.
 */
public class HomeFragment extends f_2 {
    public Activity activity;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Null until y or action 2 assigns them. refreshItems calls isEmpty on both, so y assigns them
     * before calling it.
     */
    public XCXID sessionId;
    public XCXID deviceId;

    @Override
    public final int T() {
        return R.style.LeanbackCustomTheme;
    }

    @Override
    public final androidx.emoji2.text.v_2 Q() {
        String description = j(R.string.logo_description_video);
        Drawable iconRight = ResourceCompat.getDrawable(activity, R.drawable.verified48);
        return new androidx.emoji2.text.v_2(j(R.string.obvalia_title), description, null, iconRight, 3);
    }

    /**
     * Ids 1 to 6 must match the cases in R. refreshItems also looks up ids 1 and 2.
     */
    @Override
    public final void P(ArrayList p0) {
        String title;
        String description;
        title = j(R.string.app_name);
        description = j(R.string.title_broadcast);
        // Same condition as in refreshItems. Keep both in step, or the label changes after the
        // first refresh.
        if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {
            String uuid = (String) XCSettings.getInstance().subscription.uuid;
            description = StreamLabelFormatter.buildLabel(activity, uuid);
        }
        z_2 item1 = getActionItem(1, title, description);
        p0.add(item1);

        title = j(R.string.title_overview);
        description = j(R.string.text_overview);
        z_2 item2 = getActionItem(2, title, description);
        p0.add(item2);

        title = j(R.string.title_settings);
        description = j(R.string.text_settings);
        z_2 item3 = getActionItem(3, title, description);
        p0.add(item3);

        title = j(R.string.title_instruction);
        description = j(R.string.text_instruction);
        z_2 item4 = getActionItem(4, title, description);
        p0.add(item4);

        title = j(R.string.title_about);
        description = j(R.string.title_about) + " " + j(R.string.domain_name);
        z_2 item5 = getActionItem(5, title, description);
        p0.add(item5);

        title = j(R.string.exit_app_title);
        description = j(R.string.exit_app_text);
        z_2 item6 = getActionItem(6, title, description);
        p0.add(item6);
    }

    // builds an action with text input flags 524289 (text, no suggestions)
    private z_2 getActionItem(long id, String title, String description) {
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
    public final void R(z_2 p0) {
        Intent intent = null;
        switch ((int) p0.a) {
            case 0:
                String cmd = AppUtils.getStoreUrl();
                Uri uri = Uri.parse(cmd);
                J(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case 1: // live
                intent = new Intent(activity, LiveTVActivity.class);
                J(intent);
                break;
            case 2: // info
                // Both ids start empty and take the first active bind and source only when an
                // incoming connection exists.
                sessionId = new XCXID();
                deviceId = new XCXID();
                if (BroadcastManager.getInstance().isIncomingConnection(new XCXID())) {
                    deviceId = BroadcastManager.getInstance().getFirstActiveBindID();
                    sessionId = BroadcastManager.getInstance().getFirstActiveSourceID();
                }
                intent = new Intent(activity, InfoTVActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                J(intent);
                break;
            case 3: // settings
                intent = new Intent(activity, SettingsTVActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                J(intent);
                break;
            case 4: // instruction
                intent = new Intent(activity, InstructionTVActivity.class);
                J(intent);
                break;
            case 5: // about
                intent = new Intent(activity, AboutTVActivity.class);
                J(intent);
                break;
            case 6:
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Searches a copy of b0. Returns the first item with the id, or null when none matches.
     */
    public final z_2 findItemByAction(int actionId) {
        Iterator iterator = new ArrayList<>(b0).iterator();
        while (iterator.hasNext()) {
            z_2 item = (z_2) iterator.next();
            if (item.a == (long)actionId) {
                return item;
            }
        }
        return (z_2)null;
    }

    /**
     * Returns 0 both for the first item and for no match. refreshItems only calls it after
     * findItemByAction found the item.
     */
    public final int indexOfAction(int actionId) {
        boolean itemsSize = new ArrayList<>(b0).isEmpty();
        int value = 0;
        if (itemsSize) {
            return 0;
        }

        lcontinue:
        {
            int i = 0;
            Iterator iterator = new ArrayList<>(b0).iterator();

            while (true) {
                if (!iterator.hasNext()) break lcontinue;
                z_2 item = (z_2) iterator.next();
                if (item.a == (long)actionId) {
                    value = i;
                    return value;
                }

                ++i;
            }
        }

        return 0;
    }

    /**
     * Rewrites the descriptions of items 1 and 2 in place, then passes each one's position to O.
     */
    public final void refreshItems() {
        z_2 activityActionItem = findItemByAction(1);
        z_2 infoActionItem = findItemByAction(2);
        if (activityActionItem != null) {
            String tag = j(R.string.title_broadcast);
            if (BroadcastManager.getInstance().isBroadcasting() && XCSettings.getInstance().subscription != null) {
                String uuid = (String) XCSettings.getInstance().subscription.uuid;
                tag = StreamLabelFormatter.buildLabel(activity, uuid);
            }
            activityActionItem.d = tag;
            int indice = indexOfAction(1);
            O(indice);
        }
        if (infoActionItem != null) {
            // Precedence: broadcasting first, then empty ids, then the session profile.
            if (BroadcastManager.getInstance().isBroadcasting()) {
                infoActionItem.d = j(R.string.start_cast_title);
            }
            else if (deviceId.isEmpty() || sessionId.isEmpty()) {
                infoActionItem.d = j(R.string.text_overview);
            } else {
                UserProfile profile = XCCenterNotify.getInstance().getSession(sessionId);
                // without a session the description is left unchanged
                if (profile != null) {
                    infoActionItem.d = AppUtils.buildContactName(profile);
                }
            }
            int indice2 = indexOfAction(2);
            O(indice2);
        }
    }


    //instance actions
    @Override
    public final void r(Context context) {
        super.r(context);
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
    }


    @Override
    public final void v() {
        C_3 = true;
        activity = null;
    }

    @Override
    public final void w() {
        C_3 = true;
        AppUtils.logDebug("m", "onPause");
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notifyReceiver);
    }


    @Override
    public final void y() {
        super.y();
        AppUtils.logDebug("m", "onResume");
        // Ids are reset and re-read before refreshItems so it sees the current connection. The
        // receiver is registered only after that refresh.
        sessionId = new XCXID();
        deviceId = new XCXID();
        if (BroadcastManager.getInstance().isIncomingConnection(new XCXID())) {
            deviceId = BroadcastManager.getInstance().getFirstActiveBindID();
            sessionId = BroadcastManager.getInstance().getFirstActiveSourceID();;
        }
        refreshItems();
        LocalBroadcastManager.getInstance(activity).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));
    }


    /**
     * One instance per fragment, so the unregister in w matches the register in y.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(12, this);
}
