/*
 * Runs one of several UI or service updates chosen by kind. arg is always cast to a NotifyReceiver
 * whose target is the object being updated, and owner carries the payload: an XCXID, Bundle,
 * MediaChannelInfo or NodeIdentity. Kinds 7, 8 and 9 update the mobile VideoActivity, 13 and 14
 * the TV VideoTVActivity, and 3 the application. Any kind without a case, including the 16 set by
 * the SwipeDismissBehavior constructor, makes run return without effect.
 */
package app.dispatch;

import app.media.AppUtils;
import app.tv.ui.ConnectionGuidedFragment;
import app.ui.helper.AppHelper;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;


import com.google.android.material.behavior.SwipeDismissBehavior;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.MediaChannelInfo;
import net.dortevo.xctool.MediaTotalInfo;
import net.dortevo.xctool.NodeIdentity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object arg;
    public final Object owner;

    /**
     * kind is fixed at 16, with the behavior stored in arg and the view in owner.
     */
    public DispatchRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.kind = 16;
        this.arg = behavior;
        this.owner = view;
    }

    // Same as the three-argument form, with the arguments given in the other order.
    public DispatchRunnable(Object arg, Object owner, int kind, boolean argFirst) {
        this.kind = kind;
        this.arg = arg;
        this.owner = owner;
    }

    public DispatchRunnable(Object owner, int kind, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Shared by cases 8 and 9, which each assign it before use.
        NotifyReceiver notifyReceiver;
        switch (this.kind) {
            case 3:
                BroadcastManager mediaHelper = BroadcastManager.getInstance();
                XCXID xcxid = (XCXID) this.owner;
                // owner names the channel to unbind, and the receiver's target must be the
                // ObvaliaApplication; its capture service is stopped only after the unbind call
                // returns.
                mediaHelper.unbindChannel(xcxid, true);
                ObvaliaApplication.stopCaptureService((ObvaliaApplication) ((NotifyReceiver) this.arg).target);
                return;
            case 7:
                // The Bundle's "ROTATION" entry becomes fitMode; aspect ratio and zoom are
                // recomputed only once a valid video size exists, otherwise the new mode waits for
                // a later update.
                NotifyReceiver notifyReceiver4 = (NotifyReceiver) this.arg;
                ((VideoActivity) notifyReceiver4.target).fitMode = (Integer) ((Bundle) this.owner).get("ROTATION");
                VideoActivity videoActivity = (VideoActivity) notifyReceiver4.target;
                if (videoActivity.videoSize.isValid()) {
                    videoActivity.updateAspectRatioAndZoom(false, false, false);
                    return;
                }
                return;
            case 8:
                notifyReceiver = (NotifyReceiver) this.arg;
                // The first report that arrives without a valid size adopts the destination
                // stream's resolution as the video size and lays the view out; later reports leave
                // the size alone.
                if (!((VideoActivity) notifyReceiver.target).videoSize.isValid()) {
                    ((VideoActivity) notifyReceiver.target).videoSize = new XCSize(((MediaChannelInfo) this.owner).destStream.resolution.size);
                    ((VideoActivity) notifyReceiver.target).updateAspectRatioAndZoom(false, false, false);
                }
                // The panel text is rebuilt only while the panel is shown.
                if (((VideoActivity) notifyReceiver.target).secondaryPanel.getVisibility() == View.VISIBLE) {
                    String encryptionText = ((VideoActivity) notifyReceiver.target).getString(2131820644) + ": " + ((VideoActivity) notifyReceiver.target).getString(2131820719);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    // With GMT the output does not depend on the device's zone; a Number such as
                    // 3723000 milliseconds formats as 01:02:03.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // The row starts as the label plus a second string; flags of 3 show AES-256
                    // because bit 1 is tested first, 1 shows AES-128, and 0 keeps the default.
                    int videoEncryption = ((MediaChannelInfo) this.owner).destStream.encryptionFlags;
                    // bit 1 marks AES-256, bit 0 marks AES-128
                    if ((2 & videoEncryption) != 0) {
                        encryptionText = ((VideoActivity) notifyReceiver.target).getString(2131820644) + ": AES-256";
                    } else if ((videoEncryption & 1) != 0) {
                        encryptionText = ((VideoActivity) notifyReceiver.target).getString(2131820644) + ": AES-128";
                    }
                    XCVideoResolution resolution = new XCVideoResolution(((MediaChannelInfo) this.owner).destStream.resolution);
                    resolution.rotate2landscape();
                    String resolutionText = ((VideoActivity) notifyReceiver.target).getString(2131820803) + ": " + AppHelper.describeResolution((VideoActivity) notifyReceiver.target, resolution);
                    // The shown bitrate is the sum of the destState and destStream bitrates.
                    String bitrateText = ((VideoActivity) notifyReceiver.target).getString(2131820575) + ": " + AppUtils.formatBitrate(((MediaChannelInfo) this.owner).destState.bitrate + ((MediaChannelInfo) this.owner).destStream.bitrate);
                    String timeText = ((VideoActivity) notifyReceiver.target).getString(2131820598) + ": " + simpleDateFormat.format(((MediaChannelInfo) this.owner).createdAt);
                    String channelText = ((VideoActivity) notifyReceiver.target).getString(2131820821) + ": " + AppHelper.describeChannel((VideoActivity) notifyReceiver.target, ((MediaChannelInfo) this.owner).channelId);
                    ((VideoActivity) notifyReceiver.target).labelRow1.setText(resolutionText);
                    ((VideoActivity) notifyReceiver.target).labelRow2.setText(encryptionText);
                    ((VideoActivity) notifyReceiver.target).labelRow3.setText(bitrateText);
                    ((VideoActivity) notifyReceiver.target).labelRow4.setText(timeText);
                    ((VideoActivity) notifyReceiver.target).labelRow5.setText(channelText);
                    return;
                }
                return;
            case 9:
                NodeIdentity itemStatusInfo2 = (NodeIdentity) this.owner;
                // An empty displayName skips the title work, and the block runs only until
                // isInitialized is set; that flag needs the session to be found, so a missing
                // session leaves it false and a later run tries again.
                if (itemStatusInfo2.displayName.length() != 0) {
                    notifyReceiver = (NotifyReceiver) this.arg;
                    if (!((VideoActivity) notifyReceiver.target).isInitialized) {
                        SessionInfo session = XCCenterNotify.getInstance().getSession(((VideoActivity) notifyReceiver.target).sessionId);
                        ((VideoActivity) notifyReceiver.target).sessionSuffix = itemStatusInfo2.displayName;
                        if (session != null) {
                            VideoActivity.updateSessionTitle((VideoActivity) notifyReceiver.target, session.id);
                            ((VideoActivity) notifyReceiver.target).isInitialized = true;
                        }
                    }
                }
                // The loading text is set on every run of this case, whether or not the title
                // changed.
                String loadingMessage = ((VideoActivity) ((NotifyReceiver) this.arg).target).getString(2131820579) + "...";
                ((VideoActivity) ((NotifyReceiver) this.arg).target).loadingText.setText(loadingMessage);
                return;
            case 13:
                // Same as case 7 for the TV activity, with the rotation stored as scaleFactor
                // instead.
                NotifyReceiver notifyReceiver9 = (NotifyReceiver) this.arg;
                ((VideoTVActivity) notifyReceiver9.target).scaleFactor = (Integer) ((Bundle) this.owner).get("ROTATION");
                VideoTVActivity videoTVActivity = (VideoTVActivity) notifyReceiver9.target;
                if (videoTVActivity.videoSize.isValid()) {
                    videoTVActivity.updateAspectRatioAndZoom(false, false, false);
                    return;
                }
                return;
            case 14:
                XCCenterNotify instance = XCCenterNotify.getInstance();
                NotifyReceiver notifyReceiver10 = (NotifyReceiver) this.arg;
                SessionInfo session2 = instance.getSession(((VideoTVActivity) notifyReceiver10.target).sessionId);
                // statusMessage is overwritten on every run, even with an empty name.
                NodeIdentity itemStatusInfo4 = (NodeIdentity) this.owner;
                ((VideoTVActivity) notifyReceiver10.target).statusMessage = itemStatusInfo4.displayName;
                String suffix = ((VideoTVActivity) ((NotifyReceiver) this.arg).target).statusMessage;
                // The title becomes the session's full name, " / ", then the message, only when
                // the session exists and the message is non-empty; compareTo("") is non-zero
                // exactly for non-empty strings.
                if (session2 != null && suffix.compareTo("") != 0) {
                    String title = AppUtils.buildFullName(session2) + " / " + ((VideoTVActivity) ((NotifyReceiver) this.arg).target).statusMessage;
                    NotifyReceiver notifyReceiver11 = (NotifyReceiver) this.arg;
                    ((VideoTVActivity) notifyReceiver11.target).sessionInfo.setText(title);
                }
                String waitingMessage = ((VideoTVActivity) ((NotifyReceiver) this.arg).target).getString(2131820579) + "...";
                ((VideoTVActivity) ((NotifyReceiver) this.arg).target).loadingText.setText(waitingMessage);
                return;
        }
    }
}
