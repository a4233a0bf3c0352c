package app.dispatch;

import app.control.NotifyReceiver;
import app.tv.ui.InfoPresenter;
import app.ui.helper.AppHelper;
import app.util.AppUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.a0_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.TotalInfo;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.MediaHelper;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.ItemStatusInfo;

/**
 * Runnable whose action is chosen by kind. owner and arg are cast to the types each branch
 * expects, so a mismatched pair throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object arg;
    public final Object owner;

    /**
     * Always kind 16, which runs the default branch.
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
        NotifyReceiver notifyReceiver;
        switch (this.kind) {
            case 0:
                z.b_2 typefaceCallback = (z.b_2) ((A.h_2) this.owner).b;
                if (typefaceCallback != null) {
                    typefaceCallback.i((Typeface) this.arg);
                    return;
                }
                return;
            case 1:
                ((I.a_2) this.owner).a(this.arg);
                return;
            case 2:
                ((androidx.fragment.app.i_2) this.owner).a();
                // 2 is Log.VERBOSE. The message is only built when verbose logging is on for this
                // tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + ((a0_2) this.arg) + "has completed");
                    return;
                }
                return;
            case 3:
                MediaHelper mediaHelper = MediaHelper.getInstance();
                XCXID xcxid = (XCXID) this.owner;
                mediaHelper.setSessionActive(xcxid, true);
                ObvaliaApplication.stopCaptureService((ObvaliaApplication) ((NotifyReceiver) this.arg).target);
                return;
            case 4:
                j.j_2 viewHost = (j.j_2) this.arg;
                i.j_2 touchOwner = viewHost.c;
                if (touchOwner != null) {
                    i.h_2 touchDispatcher = touchOwner.e;
                    if (touchDispatcher != null) {
                        touchDispatcher.c(touchOwner);
                    }
                }
                // The popup is recorded only while g has a window token. t is cleared in every
                // case, including when g is detached.
                View view = viewHost.g;
                if (view != null && view.getWindowToken() != null) {
                    j.f_2 popupDelegate = (j.f_2) this.owner;
                    // If b() holds, the delegate is recorded as is. Otherwise it is shown with
                    // d(0, 0, false, false) and recorded only when its f is set.
                    if (popupDelegate.b()) {
                        viewHost.r = popupDelegate;
                    } else if (popupDelegate.f != null) {
                        popupDelegate.d(0, 0, false, false);
                        viewHost.r = popupDelegate;
                    }
                }
                viewHost.t = null;
                return;
            case 5:
                // Only deleting the selected session matters. The screen is refreshed first, then
                // selectedSessionId is reset to a new XCXID.
                if (((SessionInfo) this.owner).sessionId.equals(((InfoActivity) ((NotifyReceiver) this.arg).target).selectedSessionId)) {
                    AppUtils.logDebug("InfoActivity", "session delete");
                    NotifyReceiver notifyReceiver2 = (NotifyReceiver) this.arg;
                    InfoActivity.refreshSession((InfoActivity) notifyReceiver2.target);
                    ((InfoActivity) notifyReceiver2.target).selectedSessionId = new XCXID();
                    return;
                }
                return;
            case 6:
                NotifyReceiver notifyReceiver3 = (NotifyReceiver) this.arg;
                XCXID xcxid2 = new XCXID(((InfoActivity) notifyReceiver3.target).boundSessionId);
                ItemStatusInfo itemStatusInfo = (ItemStatusInfo) this.owner;
                // Compares against a copy of boundSessionId. A match only refreshes the screen and
                // keeps the id.
                if (itemStatusInfo.sessionId.equals(xcxid2)) {
                    AppUtils.logDebug("InfoActivity", "unbind");
                    InfoActivity.refreshSession((InfoActivity) notifyReceiver3.target);
                    return;
                }
                return;
            case 7:
                // The ROTATION value is always stored. Layout is recomputed now only if a valid
                // video size is already known.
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
                // The channel's size is adopted only while no valid size is known, so this branch
                // never replaces a valid size.
                if (!((VideoActivity) notifyReceiver.target).videoSize.isValid()) {
                    VideoActivity videoActivity2 = (VideoActivity) notifyReceiver.target;
                    videoActivity2.videoSize = new XCSize(((ChannelInfo) this.owner).video.codec.size);
                    ((VideoActivity) notifyReceiver.target).updateAspectRatioAndZoom(false, false, false);
                }
                // 0 is View.VISIBLE. The panel text is rebuilt only while the panel is shown.
                if (((VideoActivity) notifyReceiver.target).secondaryPanel.getVisibility() == 0) {
                    String str = ((VideoActivity) notifyReceiver.target).getString(2131820644) + ": " + ((VideoActivity) notifyReceiver.target).getString(2131820719);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    // Formatting in GMT keeps the device offset out of the clock text. For
                    // example, 3,723,000 ms formats as 01:02:03.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // Bit 1 is tested first, so AES-256 is shown when both bits are set. With
                    // neither bit set, the 2131820719 string remains.
                    int videoEncryption = ((ChannelInfo) this.owner).video.encryption;
                    // bit 1 marks AES-256, bit 0 marks AES-128
                    if ((2 & videoEncryption) != 0) {
                        str = ((VideoActivity) notifyReceiver.target).getString(2131820644) + ": AES-256";
                    } else if ((videoEncryption & 1) != 0) {
                        str = ((VideoActivity) notifyReceiver.target).getString(2131820644) + ": AES-128";
                    }
                    XCVideoResolution xCVideoResolution = new XCVideoResolution(((ChannelInfo) this.owner).video.codec);
                    xCVideoResolution.rotate2landscape();
                    String str2 = ((VideoActivity) notifyReceiver.target).getString(2131820803) + ": " + AppHelper.describeResolution((VideoActivity) notifyReceiver.target, xCVideoResolution);
                    // Audio and video bitrates are summed into a single figure.
                    String str3 = ((VideoActivity) notifyReceiver.target).getString(2131820575) + ": " + AppUtils.formatBitrate(((ChannelInfo) this.owner).audio.bitrate + ((ChannelInfo) this.owner).video.bitrate);
                    String str4 = ((VideoActivity) notifyReceiver.target).getString(2131820598) + ": " + simpleDateFormat.format(((ChannelInfo) this.owner).date);
                    String str5 = ((VideoActivity) notifyReceiver.target).getString(2131820821) + ": " + AppHelper.describeChannel((VideoActivity) notifyReceiver.target, ((ChannelInfo) this.owner).channelId);
                    ((VideoActivity) notifyReceiver.target).labelRow1.setText(str2);
                    ((VideoActivity) notifyReceiver.target).labelRow2.setText(str);
                    ((VideoActivity) notifyReceiver.target).labelRow3.setText(str3);
                    ((VideoActivity) notifyReceiver.target).labelRow4.setText(str4);
                    ((VideoActivity) notifyReceiver.target).labelRow5.setText(str5);
                    return;
                }
                return;
            case 9:
                ItemStatusInfo itemStatusInfo2 = (ItemStatusInfo) this.owner;
                // An empty suffix skips this step. isInitialized is set only once the session is
                // found, so until then each notification stores the suffix and tries again.
                if (itemStatusInfo2.suffix.length() != 0) {
                    notifyReceiver = (NotifyReceiver) this.arg;
                    if (!((VideoActivity) notifyReceiver.target).isInitialized) {
                        SessionInfo session = XCCenterNotify.getInstance().getSession(((VideoActivity) notifyReceiver.target).sessionId);
                        ((VideoActivity) notifyReceiver.target).sessionSuffix = itemStatusInfo2.suffix;
                        if (session != null) {
                            VideoActivity.updateSessionTitle((VideoActivity) notifyReceiver.target, session.sessionId);
                            ((VideoActivity) notifyReceiver.target).isInitialized = true;
                        }
                    }
                }
                // The loading text is updated on every notification, initialized or not.
                String str6 = ((VideoActivity) ((NotifyReceiver) this.arg).target).getString(2131820579) + "...";
                ((VideoActivity) ((NotifyReceiver) this.arg).target).loadingText.setText(str6);
                return;
            case 10:
                // compareTo == 0 serves as equality. On a match the presenter unbinds and resets
                // currentSessionId to a new XCXID.
                if (((SessionInfo) this.owner).sessionId.compareTo(((InfoPresenter) ((NotifyReceiver) this.arg).target).currentSessionId) == 0) {
                    AppUtils.logDebug("j", "session delete");
                    NotifyReceiver notifyReceiver5 = (NotifyReceiver) this.arg;
                    ((InfoPresenter) notifyReceiver5.target).unbindSession();
                    ((InfoPresenter) notifyReceiver5.target).currentSessionId = new XCXID();
                    return;
                }
                return;
            case 11:
                NotifyReceiver notifyReceiver6 = (NotifyReceiver) this.arg;
                // Stats are shown only while boundSessionId is empty.
                if (((InfoPresenter) notifyReceiver6.target).boundSessionId.isEmpty()) {
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                    simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String str7 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820643) + ": " + AppHelper.describeResolution(((InfoPresenter) notifyReceiver6.target).activity, ((TotalInfo) this.owner).resolution);
                    String str8 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820895) + ": " + AppUtils.formatBitrate(((TotalInfo) this.owner).videoBitrate + ((TotalInfo) this.owner).audioBitrate);
                    int totalEncryption = ((TotalInfo) this.owner).encryption;
                    String encryptionText;
                    // Here bit 1 shows AES-128/AES-256, whereas the video panel in case 8 shows
                    // AES-256 for the same bit.
                    if ((2 & totalEncryption) != 0) {
                        encryptionText = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820645) + ": AES-128/AES-256";
                    } else if ((totalEncryption & 1) != 0) {
                        encryptionText = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820645) + ": AES-128";
                    } else {
                        encryptionText = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820645) + ": " + ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820719);
                    }
                    String str9 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820578) + ": " + simpleDateFormat2.format(((TotalInfo) this.owner).date);
                    String str10 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820597) + ": " + ((TotalInfo) this.owner).frameCount;
                    TextView textView = (TextView) ((InfoPresenter) notifyReceiver6.target).activity.findViewById(2131296571);
                    // If the view is not in the activity's layout, nothing is shown.
                    if (textView != null) {
                        textView.setText(str7 + "\n" + encryptionText + "\n" + str8 + "\n" + str9 + "\n" + str10);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                NotifyReceiver notifyReceiver7 = (NotifyReceiver) this.arg;
                XCXID xcxid3 = ((InfoPresenter) notifyReceiver7.target).boundSessionId;
                ItemStatusInfo itemStatusInfo3 = (ItemStatusInfo) this.owner;
                // Unlike case 10, currentSessionId is left unchanged after unbinding.
                if (itemStatusInfo3.sessionId.compareTo(xcxid3) == 0) {
                    AppUtils.logDebug("j", "unbind");
                    NotifyReceiver notifyReceiver8 = (NotifyReceiver) this.arg;
                    ((InfoPresenter) notifyReceiver8.target).unbindSession();
                    return;
                }
                return;
            case 13:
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
                ItemStatusInfo itemStatusInfo4 = (ItemStatusInfo) this.owner;
                ((VideoTVActivity) notifyReceiver10.target).statusMessage = itemStatusInfo4.suffix;
                String str11 = ((VideoTVActivity) ((NotifyReceiver) this.arg).target).statusMessage;
                // statusMessage is replaced even by an empty suffix. The title changes only when
                // the session exists and the suffix is non-empty.
                if (session2 != null && str11.compareTo("") != 0) {
                    String str12 = AppUtils.buildFullName(session2) + " / " + ((VideoTVActivity) ((NotifyReceiver) this.arg).target).statusMessage;
                    NotifyReceiver notifyReceiver11 = (NotifyReceiver) this.arg;
                    ((VideoTVActivity) notifyReceiver11.target).sessionInfo.setText(str12);
                }
                String str13 = ((VideoTVActivity) ((NotifyReceiver) this.arg).target).getString(2131820579) + "...";
                ((VideoTVActivity) ((NotifyReceiver) this.arg).target).loadingText.setText(str13);
                return;
            case 15:
                s0.e listenerHolder = (s0.e) this.arg;
                // The listener is read and called while holding b, so c cannot change mid-call.
                // The callback itself runs under that lock.
                synchronized (listenerHolder.b) {
                    s0.b_2 eventListener = listenerHolder.c;
                    if (eventListener != null) {
                        eventListener.c((s0.g_2) this.owner);
                    }
                }
                return;
            default:
                // Re-posts itself for the next animation frame while f() returns true. It stops
                // once f() returns false or a is null.
                R.e dragHelper = ((SwipeDismissBehavior) this.arg).a;
                if (dragHelper != null && dragHelper.f()) {
                    ((View) this.owner).postOnAnimation(this);
                    return;
                }
                return;
        }
    }
}
