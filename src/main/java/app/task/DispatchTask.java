package app.task;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.W_2;

import completion.CompletionListener;
import completion.TaskResult;

import listener.ResultListener;

import app.media.AppUtils;

import menu.MenuCallback;
import menu.MenuModel;

import app.tv.ui.ConnectionGuidedFragment;

import widget.CaptureSettings;
import widget.OverflowMenuPresenter;
import widget.OverflowPopup;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastSession;
import net.dortevo.xctool.NodeIdentity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionManager;
import net.dortevo.xctool.UserProfile;
import net.dortevo.xctool.VideoSourceInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

/**
 * Runs one of several unrelated actions chosen by action. Target and arg are cast per case, so a
 * pair that does not match its action throws ClassCastException when run.
 */
public final class DispatchTask implements Runnable {
    public final Object target;

    public final Object arg;

    public final int action;

    public DispatchTask(Object target, int action, Object arg) {
        this.action = action;
        this.target = target;
        this.arg = arg;
    }

    /**
     * The boolean only selects this overload; its value is ignored and the fields are stored as in
     * the other constructor.
     */
    public DispatchTask(Object arg, Object target, int action, boolean swapped) {
        this.action = action;
        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any action other than 0 to 12 goes to the default case, which expects a VideoTVActivity
        // receiver.
        switch (action) {
            case 0: {
                CaptureSettings settings = (CaptureSettings) ((font.AvatarField) target).settings;
                if (settings != null) {
                    settings.applyTypeface((Typeface) arg);
                }
                break;
            }
            case 1:
                ((ResultListener) target).onResult(arg);
                break;
            case 2:
                ((androidx.fragment.app.i_2) target).a();
                // Level 2 is Log.VERBOSE, so the message is only built when verbose logging is
                // enabled for the tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + (W_2) arg + "has completed");
                }
                break;
            case 3: {
                OverflowMenuPresenter presenter = (OverflowMenuPresenter) arg;
                MenuModel menu = presenter.menu;
                if (menu != null) {
                    MenuCallback callback = menu.callback;
                    if (callback != null) {
                        callback.onMenuModeChange(menu);
                    }
                }
                View menuView = presenter.menuView;
                // A view without a window token is not attached, so no popup is shown.
                if (menuView != null && menuView.getWindowToken() != null) {
                    OverflowPopup popup = (OverflowPopup) target;
                    // If the popup cannot be shown directly, it is shown at offset 0,0 only when
                    // it has an anchor. Otherwise the presenter keeps no popup reference.
                    if (!popup.tryShow()) {
                        if (popup.anchorView != null) {
                            popup.show(0, 0, false, false);
                            presenter.overflowPopup = popup;
                        }
                    } else {
                        presenter.overflowPopup = popup;
                    }
                }
                // Cleared whether or not the popup was shown.
                presenter.postedOpenRunnable = null;
                break;
            }
            case 4:
                // The listener is read and called under the same lock, so a change made under that
                // lock happens wholly before or after delivery.
                synchronized (((completion.AvatarField) arg).lock) {
                    CompletionListener listener = ((completion.AvatarField) arg).listener;
                    if (listener != null) {
                        listener.onComplete((TaskResult) target);
                    }
                }
                break;
            case 5:
                // The session is stopped before the application refreshes its sessions.
                SessionManager.getInstance().stopSession((XCXID) target, true);
                ObvaliaApplication.refreshSessions((ObvaliaApplication) ((NotifyReceiver) arg).target);
                break;
            case 6: {
                XCXID userId = ((UserProfile) target).userId;
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // Only a deletion of the session this activity shows is handled.
                if (!userId.equals(((InfoActivity) notifyReceiver.target).sessionId)) break;
                AppUtils.logDebug("InfoActivity", "session delete");
                InfoActivity.refreshTitleAndButton((InfoActivity) notifyReceiver.target);
                ((InfoActivity) notifyReceiver.target).sessionId = new XCXID();
                break;
            }
            case 7: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                XCXID xCXID = new XCXID(((InfoActivity) notifyReceiver.target).xcxid);
                // Only an unbind of the node whose session matches this activity refreshes it.
                if (!((NodeIdentity) target).sessionId.equals(xCXID)) break;
                AppUtils.logDebug("InfoActivity", "unbind");
                InfoActivity.refreshTitleAndButton((InfoActivity) notifyReceiver.target);
                break;
            }
            case 8: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                VideoActivity activity = (VideoActivity) notifyReceiver.target;
                BroadcastSession session = (BroadcastSession) target;
                // The first update records the stream size and enables the controls. Later updates
                // leave them as they are.
                if (activity.originalSize == null) {
                    XCSize size = session.destStream.resolution.size;
                    activity.originalSize = new XCSize(size.width, size.height);
                    activity.captureButton.setEnabled(true);
                    activity.muteButton.setEnabled(true);
                    activity.aspectButton.setEnabled(true);
                    activity.pipButton.setEnabled(true);
                }
                // 0 is View.VISIBLE, so the labels are only rebuilt while the info panel shows.
                if (activity.infoPanel.getVisibility() == 0) {
                    String audioLabel = activity.getString(2131689569) + ": " + activity.getString(2131689642);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    // Formatting in GMT keeps the result independent of the device time zone.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    int encryptionFlags = session.destStream.encryptionFlags;
                    // Bit 2 is checked first, so with both bits set the label reads AES-256. With
                    // neither bit set, the default label stays.
                    if ((encryptionFlags & 2) != 0) {
                        audioLabel = activity.getString(2131689569) + ": AES-256";
                    } else if ((encryptionFlags & 1) != 0) {
                        audioLabel = activity.getString(2131689569) + ": AES-128";
                    }
                    XCVideoResolution xCVideoResolution = new XCVideoResolution(session.destStream.resolution);
                    xCVideoResolution.rotate2landscape();
                    String videoLabel = activity.getString(2131689724) + ": " + AppUtils.formatResolution(activity, xCVideoResolution);
                    // The value shown is the sum of both bitrates, e.g. 1500 and 128 format as
                    // 1628.
                    String bitrateLabel = activity.getString(2131689501) + ": " + AppUtils.formatBitrate(session.destState.bitrate + session.destStream.bitrate);
                    // This label holds the formatted creation time, and the next one holds the
                    // channel label.
                    String resolutionLabel = activity.getString(2131689524) + ": " + simpleDateFormat.format(session.createdAt);
                    String frameRateLabel = activity.getString(2131689742) + ": " + AppUtils.getChannelLabel(activity, session.sourceId);
                    activity.videoLabel.setText(videoLabel);
                    activity.audioLabel.setText(audioLabel);
                    activity.bitrateLabel.setText(bitrateLabel);
                    activity.resolutionLabel.setText(resolutionLabel);
                    activity.frameRateLabel.setText(frameRateLabel);
                }
                break;
            }
            case 9: {
                NodeIdentity nodeIdentity = (NodeIdentity) target;
                int length = nodeIdentity.displayName.length();
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // An empty display name or a busy activity skips the title update, but the status
                // text below is still set.
                if (length != 0 && !((VideoActivity) notifyReceiver.target).isBusy) {
                    UserProfile session = XCCenterNotify.getInstance().getSession(((VideoActivity) notifyReceiver.target).sessionId);
                    VideoActivity activity = (VideoActivity) notifyReceiver.target;
                    activity.subtitle = nodeIdentity.displayName;
                    // isBusy is set only when a session was found, so a later notification can try
                    // again while it is missing.
                    if (session != null) {
                        VideoActivity.updateTitle(activity, session.userId);
                        ((VideoActivity) notifyReceiver.target).isBusy = true;
                    }
                }
                String statusLabel = ((VideoActivity) notifyReceiver.target).getString(2131689505) + "...";
                ((VideoActivity) notifyReceiver.target).statusText.setText(statusLabel);
                break;
            }
            case 10: {
                XCXID userId = ((UserProfile) target).userId;
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // A compareTo result of 0 means the deleted user is the watched channel. After the
                // refresh the field is replaced, so the same deletion does not match twice.
                if (userId.compareTo(((ConnectionGuidedFragment) notifyReceiver.target).watchedChannel) != 0) break;
                AppUtils.logDebug("j", "session delete");
                ((ConnectionGuidedFragment) notifyReceiver.target).refreshViews();
                ((ConnectionGuidedFragment) notifyReceiver.target).watchedChannel = new XCXID();
                break;
            }
            case 11: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                ConnectionGuidedFragment fragment = (ConnectionGuidedFragment) notifyReceiver.target;
                // The summary is only shown while no channel is pending.
                if (!fragment.pendingChannel.isEmpty()) break;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String resolutionLabel = fragment.j(2131689568);
                VideoSourceInfo sourceInfo = (VideoSourceInfo) target;
                // This holds the resolution line, and resolutionLabel below holds the bitrate sum.
                String audioLabel = resolutionLabel + ": " + AppUtils.formatResolution(fragment.activity, sourceInfo.resolution);
                resolutionLabel = fragment.j(2131689815) + ": " + AppUtils.formatBitrate(sourceInfo.videoBitrate + sourceInfo.audioBitrate);
                String bitrateLabel;
                // Bit 2 gives the combined label, bit 1 alone gives AES-128, and neither gives the
                // default string.
                if ((sourceInfo.encryptionFlags & 2) != 0) {
                    bitrateLabel = fragment.j(2131689570) + ": AES-128/AES-256";
                } else if ((sourceInfo.encryptionFlags & 1) == 0) {
                    bitrateLabel = fragment.j(2131689570) + ": " + fragment.j(2131689642);
                } else {
                    bitrateLabel = fragment.j(2131689570) + ": AES-128";
                }
                // A Number is taken as milliseconds, e.g. 3725000 formats as 01:02:05. HH wraps,
                // so 24 hours or more starts again at 00.
                String frameRateLabel = fragment.j(2131689504) + ": " + simpleDateFormat.format(sourceInfo.duration);
                String infoLabel = fragment.j(2131689523) + ": " + sourceInfo.connectionInfo;
                TextView infoView = (TextView) fragment.activity.findViewById(2131296522);
                // Nothing is shown if the view is not in the activity's current layout.
                if (infoView == null) break;
                // The lines read resolution, encryption, bitrate, duration, connection info.
                infoView.setText(audioLabel + "\n" + bitrateLabel + "\n" + resolutionLabel + "\n" + frameRateLabel + "\n" + infoLabel);
                break;
            }
            case 12: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                XCXID pendingChannel = ((ConnectionGuidedFragment) notifyReceiver.target).pendingChannel;
                // Refreshes only when the unbound node's session is the pending channel.
                if (((NodeIdentity) target).sessionId.compareTo(pendingChannel) != 0) break;
                AppUtils.logDebug("j", "unbind");
                ((ConnectionGuidedFragment) notifyReceiver.target).refreshViews();
                break;
            }
            default: {
                XCCenterNotify instance = XCCenterNotify.getInstance();
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                VideoTVActivity activity = (VideoTVActivity) notifyReceiver.target;
                UserProfile session = instance.getSession(activity.sessionId);
                String title = activity.title = ((NodeIdentity) target).displayName;
                // An empty display name is still stored in title but not shown, and the status
                // text is set in every case.
                if (session != null && title.compareTo("") != 0) {
                    String sessionLabel = AppUtils.buildContactName(session) + " / " + activity.title;
                    activity.sessionInfoText.setText(sessionLabel);
                }
                String statusLabel = activity.getString(2131689505) + "...";
                activity.statusText.setText(statusLabel);
                break;
            }
        }
    }
}
