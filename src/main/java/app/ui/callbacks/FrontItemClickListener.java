package app.ui.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.ui.helper.AppHelper;
import app.ui.items.AudioBuffer;
import app.media.AppUtils;

import net.obvalia.R;
import net.obvalia.mobile.ChannelsActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * Click listener for the session grid of the front screen. Opens the video or channel
 * list of the clicked session, shows a dialog while already connected or broadcasting,
 * or opens the instructions when no session is available.
 */
public final class FrontItemClickListener implements AdapterView.OnItemClickListener {
    public final FrontActivity activity;

    public FrontItemClickListener(FrontActivity activity) {
        this.activity = activity;
    }

    /**
     * There are three outcomes. No session or an empty id opens the instructions. An active
     * connection shows a dialog and opens nothing. Otherwise the session opens.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int targetIndex, long id) {
        int sig = FrontActivity.defaultCode;
        FrontActivity activity = this.activity;
        activity.getClass();

        // Look up the session shown at the clicked position
        SessionInfo clickedSlot = XCCenterNotify.getInstance().getSession(
                activity.transitionHelper, targetIndex, 2);
                
        Intent targetIntent;

        if (clickedSlot != null && !clickedSlot.id.isEmpty()) {
            // A connection or broadcast is already active
            if (BroadcastManager.getInstance().state != 0) {
                AudioBuffer module;
                // Broadcasting is checked first, so its message wins over the plain connected one.
                if (BroadcastManager.getInstance().isBroadcasting()) {
                    AppUtils.logDebug("FrontActivity", "broadcast mode");
                    module = AppHelper.createInfoDialog(activity,
                            activity.getString(R.string.dialog_fallback_title),
                            activity.getString(R.string.error_mode));
                } else {
                    AppUtils.logDebug("FrontActivity", "already connected");
                    module = AppHelper.createInfoDialog(activity,
                            activity.getString(R.string.dialog_fallback_title),
                            activity.getString(R.string.status_already_connected));
                }

                ((Dialog) module.dialog).show();
                return;
            }

            // Sessions with channels open the channel list
            if (clickedSlot.channels.size() != 0) {
                targetIntent = new Intent(activity, ChannelsActivity.class);
                targetIntent.addFlags(131072);
                targetIntent.putExtra("SESSIONID", clickedSlot.id);
            } else {
                // Open the video directly for single channel sessions
                XCXID channelId = BroadcastManager.buildChannelId(0, 0);
                Intent videoIntent = new Intent(activity, VideoActivity.class);
                AppUtils.logDebug("FrontActivity", "selected session " + clickedSlot.id.getHexString());
                // setFlags replaces flags rather than adding to them. NO_HISTORY keeps the video
                // screen off the back stack, and unlike the other targets it is not reordered to
                // the front.
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                videoIntent.putExtra("SESSIONID", clickedSlot.id);
                videoIntent.putExtra("CHANNELID", channelId);
                
                activity.startActivity(videoIntent);
                AppUtils.logDebug("FrontActivity", "started video activity for session " + clickedSlot.id.getHexString());
                // The method returns here because this intent is already started and must not
                // reach the shared start below.
                return;
            }
        } else {
            // No session available: show the instructions
            targetIntent = new Intent(activity, InstructionActivity.class);
            targetIntent.addFlags(131072);
        }

        activity.startActivity(targetIntent);
    }
}
