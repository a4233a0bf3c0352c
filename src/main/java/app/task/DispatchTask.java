/*
 * Runs one UI update chosen by an action code, using an event payload in target and a
 * NotifyReceiver in arg whose own target is the screen to update. Actions 6 and 10 handle a
 * session deletion, and 7 and 12 handle an unbind. For each of these, the payload's id is compared
 * with the id the InfoActivity or ConnectionGuidedFragment holds, and the screen is refreshed only
 * when they match. Action 11 turns a MediaTotalInfo into a five-line status text in a TextView.
 * Any other code does nothing.
 */
package app.task;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;




import app.media.AppUtils;


import app.tv.ui.ConnectionGuidedFragment;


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

public final class DispatchTask implements Runnable {
    /**
     * The event payload. Its type follows the action: SessionInfo for 6 and 10, NodeIdentity for 7
     * and 12, MediaTotalInfo for 11.
     */
    public final Object target;

    /**
     * For every handled action this is a NotifyReceiver whose target is the InfoActivity (6, 7) or
     * ConnectionGuidedFragment (10, 11, 12) to update.
     */
    public final Object arg;

    public final int action;

    public DispatchTask(Object target, int action, Object arg) {
        this.action = action;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Fills the same three fields as the other constructor, taking the arguments in a different
     * order.
     */
    public DispatchTask(Object arg, Object target, int action, boolean swapped) {
        this.action = action;
        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 6: {
                XCXID userId = ((SessionInfo) target).id;
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // Only the deletion of the session this activity currently holds is acted on.
                // Other sessions' deletions are ignored.
                if (!userId.equals(((InfoActivity) notifyReceiver.target).sessionId)) break;
                AppUtils.logDebug("InfoActivity", "session delete");
                // The refresh runs while sessionId still holds the deleted id. Only after that is
                // it replaced by a newly constructed XCXID.
                InfoActivity.refreshTitleAndButton((InfoActivity) notifyReceiver.target);
                ((InfoActivity) notifyReceiver.target).sessionId = new XCXID();
                break;
            }
            case 7: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // Copies the activity's xcxid into an XCXID so it can be compared with the unbound
                // node's sessionId.
                XCXID xCXID = new XCXID(((InfoActivity) notifyReceiver.target).xcxid);
                if (!((NodeIdentity) target).sessionId.equals(xCXID)) break;
                AppUtils.logDebug("InfoActivity", "unbind");
                InfoActivity.refreshTitleAndButton((InfoActivity) notifyReceiver.target);
                break;
            }
            case 10: {
                XCXID userId = ((SessionInfo) target).id;
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // compareTo returning 0 is the match test here, in place of equals.
                if (userId.compareTo(((ConnectionGuidedFragment) notifyReceiver.target).watchedChannel) != 0) break;
                AppUtils.logDebug("j", "session delete");
                ((ConnectionGuidedFragment) notifyReceiver.target).refreshViews();
                ((ConnectionGuidedFragment) notifyReceiver.target).watchedChannel = new XCXID();
                break;
            }
            case 11: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                ConnectionGuidedFragment fragment = (ConnectionGuidedFragment) notifyReceiver.target;
                // The status text is written only while the fragment has no pending channel.
                if (!fragment.pendingChannel.isEmpty()) break;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                // Formatting in GMT keeps the hours from shifting with the device zone. For
                // example, a millisecond value of 3,723,000 formats as 01:02:03.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String resolutionLabel = fragment.getString(2131689568);
                MediaTotalInfo sourceInfo = (MediaTotalInfo) target;
                String audioLabel = resolutionLabel + ": " + AppUtils.formatResolution(fragment.activity, sourceInfo.resolution);
                // Video and audio bitrates are summed and shown as one figure.
                resolutionLabel = fragment.getString(2131689815) + ": " + AppUtils.formatBitrate(sourceInfo.videoBitrate + sourceInfo.audioBitrate);
                String bitrateLabel;
                // Bit 2 is tested first, so flags of 3 show "AES-128/AES-256". Flags of 1 show
                // "AES-128". Flags with neither bit set show a text from string resources.
                if ((sourceInfo.encryptionFlags & 2) != 0) {
                    bitrateLabel = fragment.getString(2131689570) + ": AES-128/AES-256";
                } else if ((sourceInfo.encryptionFlags & 1) == 0) {
                    bitrateLabel = fragment.getString(2131689570) + ": " + fragment.getString(2131689642);
                } else {
                    bitrateLabel = fragment.getString(2131689570) + ": AES-128";
                }
                String frameRateLabel = fragment.getString(2131689504) + ": " + simpleDateFormat.format(sourceInfo.date);
                String infoLabel = fragment.getString(2131689523) + ": " + sourceInfo.byteCount;
                // The view is looked up in the fragment's activity. If it is not found, nothing is
                // written.
                TextView infoView = (TextView) fragment.activity.findViewById(2131296522);
                if (infoView == null) break;
                // Line order: resolution, encryption, total bitrate, formatted time, byte count.
                infoView.setText(audioLabel + "\n" + bitrateLabel + "\n" + resolutionLabel + "\n" + frameRateLabel + "\n" + infoLabel);
                break;
            }
            case 12: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                XCXID pendingChannel = ((ConnectionGuidedFragment) notifyReceiver.target).pendingChannel;
                // Refreshes only when the unbound node's session is the fragment's pending
                // channel.
                if (((NodeIdentity) target).sessionId.compareTo(pendingChannel) != 0) break;
                AppUtils.logDebug("j", "unbind");
                ((ConnectionGuidedFragment) notifyReceiver.target).refreshViews();
                break;
            }
        }
    }
}
