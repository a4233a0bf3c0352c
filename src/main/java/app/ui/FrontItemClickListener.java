/*
 * Decides what tapping a row on the front screen opens. The row index is resolved to a session,
 * and a missing or empty session leads to the instructions. An active connection or broadcast gets
 * a warning dialog instead. A session with no channels opens VideoActivity directly, and one with
 * channels opens ChannelsActivity, whose click handler (ActivityClickListener mode 0) then opens
 * the video.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.obvalia.R;
import net.obvalia.mobile.ChannelsActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.UserProfile;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;
import app.media.AppUtils;
import app.ui.items.AudioBuffer;

public final class FrontItemClickListener implements AdapterView.OnItemClickListener {

    public final FrontActivity activity;

    public FrontItemClickListener(FrontActivity window) {
        this.activity = window;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        XCXID channelId;
        XCXID sessionId;
        FrontActivity frontActivity;
        UserProfile session;
        AudioBuffer messageDialog;
        Intent intent;

        frontActivity = this.activity;
        frontActivity.getClass();

        // getSession receives the activity's animationSettings, the tapped position and 2; a null
        // result or one with an empty userId means there is nothing to connect to.
        session = XCCenterNotify.getInstance().getSession(frontActivity.animationSettings, index, 2);
        if (session == null || session.userId.isEmpty()) {
            intent = new Intent(frontActivity, InstructionActivity.class);
            intent.addFlags(131072);
            frontActivity.startActivity(intent);
            return;
        }
        sessionId = session.userId;

        // reconnecting is refused while a connection or broadcast is active
        if (BroadcastManager.getInstance().state != 0) {
            // A nonzero state blocks the tap until DialogResultHandler's reset sets it back to 0;
            // only the message text differs between broadcasting and an ordinary connection.
            if (BroadcastManager.getInstance().isBroadcasting()) {
                AppUtils.logDebug("FrontActivity", "broadcast mode");

                messageDialog = AppUtils.createMessageDialog(frontActivity, frontActivity.getString(R.string.message_title_warning), frontActivity.getString(R.string.message_text_reconnect_not_allowed_mode));
            } else {
                AppUtils.logDebug("FrontActivity", "already connected");

                messageDialog = AppUtils.createMessageDialog(frontActivity, frontActivity.getString(R.string.message_title_warning), frontActivity.getString(R.string.message_text_reconnect_not_allowed));
            }

            ((Dialog) messageDialog.dialog).show();
            return;
        }

        if (session.channels.size() == 0) {
            // With no channels, the channel id is built from (0, 0) and the video is started
            // without going through ChannelsActivity, using the same flags and extras as
            // ActivityClickListener mode 0.
            channelId = BroadcastManager.createChannelId(0, 0);
            Intent videoIntent = new Intent(frontActivity, VideoActivity.class);
            AppUtils.logDebug("FrontActivity", "selected session " + sessionId.getHexString());

            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            videoIntent.putExtra("SESSIONID", sessionId);
            videoIntent.putExtra("CHANNELID", channelId);
            frontActivity.startActivity(videoIntent);

            AppUtils.logDebug("FrontActivity", "started video activity for session " + sessionId.getHexString());
            return;
        }

        intent = new Intent(frontActivity, ChannelsActivity.class);
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an open ChannelsActivity is brought
        // forward rather than duplicated.
        intent.addFlags(131072);
        intent.putExtra("SESSIONID", sessionId);
        frontActivity.startActivity(intent);
    }
}
