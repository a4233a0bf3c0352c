/*
 * Applies one of four screen updates, picked by action, from objects handed to the constructor.
 * target is a NotifyReceiver whose own target field holds the screen, while source and value carry
 * the data that each action casts them to. run only calls dispatch, so the task can be queued as a
 * Runnable; since it reads and sets views, it must run on the UI thread. Any other action,
 * including the 0 set by the no-argument constructor, does nothing.
 */
package app.task;

import android.graphics.Rect;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;


import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import app.media.AppUtils;
import app.tv.ui.ConnectionGuidedFragment;
import app.tv.ui.HomeFragment;
import net.obvalia.R;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.MediaChannelInfo;
import net.dortevo.xctool.NodeIdentity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

public final class UiUpdateTask implements Runnable {
    // Selects which update run() performs
    public final int action;
    /**
     * Each action casts these to different types, so pairing an action with the wrong objects
     * fails with ClassCastException.
     */
    public Object source;
    public Object value;
    public Object target;

    public UiUpdateTask(Object target, Serializable source, Object value, int action) {
        this.action = action;
        this.target = target;
        this.source = source;
        this.value = value;
    }

    /**
     * Leaves source, value and target null with action 0, so run does nothing.
     */
    public UiUpdateTask() {
        this.action = 0;
    }

    private void dispatch() {
        switch (this.action) {
            // Here source is the NodeIdentity and value the SessionInfo; the id compared against
            // is rebuilt from the activity's xcxid.
            case 3:
                NodeIdentity nodeIdentity = (NodeIdentity) this.source;
                XCXID currentId = new XCXID(((InfoActivity) ((NotifyReceiver) this.target).target).xcxid);
                boolean isBroadcasting = BroadcastManager.getInstance().isBroadcasting();
                SessionInfo userProfile = (SessionInfo) this.value;
                // While broadcasting, the toolbar title changes only for the matching session;
                // otherwise it changes for any session.
                if (isBroadcasting) {
                    if (nodeIdentity.sessionId.equals(currentId)) {
                        ((InfoActivity) ((NotifyReceiver) this.target).target).toolbar.setTitle(AppUtils.buildContactName(userProfile));
                    }
                } else {
                    ((InfoActivity) ((NotifyReceiver) this.target).target).toolbar.setTitle(AppUtils.buildContactName(userProfile));
                }
                // Only a match stores the profile id and enables the action button.
                if (nodeIdentity.sessionId.equals(currentId)) {
                    ((InfoActivity) ((NotifyReceiver) this.target).target).sessionId = new XCXID(userProfile.id);
                    ((InfoActivity) ((NotifyReceiver) this.target).target).actionButton.setEnabled(true);
                    return;
                }
                return;
            // Nothing is shown while no channel is pending, or when the MediaChannelInfo in source
            // belongs to another channel.
            case 5:
                NotifyReceiver receiver = (NotifyReceiver) this.target;
                XCXID pendingChannel = ((ConnectionGuidedFragment) receiver.target).pendingChannel;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                if (!pendingChannel.isEmpty()) {
                    MediaChannelInfo session = (MediaChannelInfo) this.source;
                    if (session.channelId.compareTo(pendingChannel) == 0) {
                        // Bit 2 is tested before bit 1, so flags 3 reads AES-256, flags 1 reads
                        // AES-128, and flags 0 falls to the other label.
                        String encryptionInfo = ((session.sourceStream.encryptionFlags & 2) != 0) ? ((ConnectionGuidedFragment) receiver.target).getString(2131689569) + ": AES-256" : ((session.sourceStream.encryptionFlags & 1) != 0) ? ((ConnectionGuidedFragment) receiver.target).getString(2131689569) + ": AES-128" : ((ConnectionGuidedFragment) receiver.target).getString(2131689569) + ": " + (((ConnectionGuidedFragment) receiver.target).getString(2131689642));
                        // The destination resolution is turned to landscape before it is
                        // formatted.
                        XCVideoResolution resolution = new XCVideoResolution(session.destStream.resolution);
                        resolution.rotate2landscape();
                        // findViewById returns null when the view is not in the activity's layout,
                        // so each text update is guarded.
                        TextView videoInfo = (TextView) ((ConnectionGuidedFragment) receiver.target).activity.findViewById(R.id.guidance_description);
                        if (videoInfo != null) {
                            String videoInfo1 = ((ConnectionGuidedFragment) receiver.target).getString(2131689549) + ": " + AppUtils.formatResolution(((ConnectionGuidedFragment) receiver.target).activity, resolution);
                            // The shown bitrate adds the source state and source stream bitrates;
                            // for example, 500 and 1500 give 2000.
                            String videoInfo2 = ((ConnectionGuidedFragment) receiver.target).getString(2131689501) + ": " + AppUtils.formatBitrate(session.sourceState.bitrate + session.sourceStream.bitrate);
                            // The formatter uses GMT, so a createdAt of 3723000 ms prints 01:03:23
                            // whatever the device's time zone.
                            String videoInfo3 = ((ConnectionGuidedFragment) receiver.target).getString(2131689524) + ": " + simpleDateFormat.format(session.createdAt);
                            // Lines are joined in order: resolution, encryption, bitrate, time,
                            // channel label.
                            videoInfo.setText(videoInfo1 + "\n" + encryptionInfo + "\n" + videoInfo2 + "\n" + videoInfo3 + "\n" + (((ConnectionGuidedFragment) receiver.target).getString(2131689742) + ": " + AppUtils.getChannelLabel(((ConnectionGuidedFragment) receiver.target).activity, session.channelId)));
                        }
                        TextView channelNameView = (TextView) ((ConnectionGuidedFragment) receiver.target).activity.findViewById(R.id.guidance_breadcrumb);
                        if (channelNameView != null) {
                            channelNameView.setText(AppUtils.buildContactName((SessionInfo) this.value));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Stores the profile id as the watched channel only when the identity matches the
            // pending channel.
            case 6:
                NodeIdentity channelIdentity = (NodeIdentity) this.source;
                if (channelIdentity.sessionId.compareTo(((ConnectionGuidedFragment) ((NotifyReceiver) this.target).target).pendingChannel) == 0) {
                    ((ConnectionGuidedFragment) ((NotifyReceiver) this.target).target).watchedChannel = new XCXID(((SessionInfo) this.value).id);
                    return;
                }
                return;
            // Here source is the SessionInfo and value the NodeIdentity, the reverse of actions 3
            // and 6; refreshItems runs only after both ids are set.
            case 7:
                ((HomeFragment) ((NotifyReceiver) this.target).target).sessionId = new XCXID(((SessionInfo) this.source).id);
                ((HomeFragment) ((NotifyReceiver) this.target).target).deviceId = new XCXID(((NodeIdentity) this.value).sessionId);
                ((HomeFragment) ((NotifyReceiver) this.target).target).refreshItems();
                return;
        }
    }

    @Override
    public void run() {
        dispatch();
    }
}
