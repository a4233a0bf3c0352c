package app.control;

import android.app.KeyguardManager;
import android.os.Handler;
import android.util.SparseArray;

import app.ui.helper.AppHelper;
import app.util.AppUtils;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.MediaHelper;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCDirection;
import net.dortevo.xctool.ItemStatusInfo;

/**
 * Pushes a device status for one channel, then acts on it. Action 0 configures the channel, 1
 * unbinds it, and any other value unbinds it and may stop capture.
 */
public final class NotificationUpdateTask implements Runnable {

    public final int action;
    public final NotifyReceiver receiver;
    public final ItemStatusInfo channel;
    public final SessionInfo session;

    public NotificationUpdateTask(NotifyReceiver receiver, ItemStatusInfo channel, SessionInfo session, int action) {
        this.action = action;
        this.receiver = receiver;
        this.channel = channel;
        this.session = session;
    }

    @Override
    public final void run() {
        SessionInfo session = this.session;
        NotifyReceiver receiver = this.receiver;
        ItemStatusInfo item = this.channel;
        switch (action) {
            case 0:
                SparseArray connectStatus = new SparseArray();
                KeyguardManager systemService = (KeyguardManager) ((ObvaliaApplication) receiver.target).getSystemService("keyguard");
                Handler handler = ObvaliaApplication.mainHandler;
                AppUtils.logDebug("ObvaliaApplication", "configure channel " + item.id.getString());
                MediaHelper.getInstance().configure(item.id, item.settings, item.options, new XCDirection(2));
                // Binding happens here only in broadcast mode; otherwise the channel is only
                // configured.
                if (MediaHelper.getInstance().isBroadcast()) {
                    AppUtils.logDebug("ObvaliaApplication", "bind on broadcast");
                    MediaHelper.getInstance().bind(item.id);
                }
                AppUtils.logDebug("ObvaliaApplication", "build notification");
                connectStatus.put(32, 0);
                AppUtils.logDebug("ObvaliaApplication", "check manager mode");
                ObvaliaApplication app = (ObvaliaApplication) receiver.target;
                int i = 0;
                // Key 3 gets 0 when the keyguard service is missing or the lock screen restricts
                // input, even with the app in the foreground. It gets 2 when the app is in the
                // foreground, otherwise 1.
                if (systemService == null || systemService.inKeyguardRestrictedInputMode()) {
                    i = 0;
                } else if (app.foreground) {
                    AppUtils.logDebug("ObvaliaApplication", "activity available");
                    i = 2;
                } else {
                    i = 1;
                }
                connectStatus.put(5, AppHelper.describeChannel(app, item.id));
                connectStatus.put(3, i);
                connectStatus.put(0, AppUtils.buildFullName(session));
                connectStatus.put(2, MediaHelper.getInstance().isBroadcast());
                AppUtils.logDebug("ObvaliaApplication", "push notification");
                AppHelper.putDeviceStatus(app.getApplicationContext(), connectStatus);
                return;
            case 1:
                // For a channel that is not bound, this action and the default one do nothing, so
                // repeating them pushes no second status.
                if (MediaHelper.getInstance().isBound(item.id)) {
                    SparseArray unbindStatus = new SparseArray();
                    unbindStatus.put(32, 2);
                    unbindStatus.put(5, AppHelper.describeChannel((ObvaliaApplication) receiver.target, item.id));
                    unbindStatus.put(0, AppUtils.buildFullName(session));
                    AppHelper.putDeviceStatus(((ObvaliaApplication) receiver.target).getApplicationContext(), unbindStatus);
                    Handler handler2 = ObvaliaApplication.mainHandler;
                    AppUtils.logDebug("ObvaliaApplication", "unbind");
                    MediaHelper.getInstance().unbind(item.id, false);
                    return;
                }
                return;
            default:
                if (MediaHelper.getInstance().isBound(item.id)) {
                    SparseArray disconnectStatus = new SparseArray();
                    disconnectStatus.put(32, 1);
                    disconnectStatus.put(5, AppHelper.describeChannel((ObvaliaApplication) receiver.target, item.id));
                    disconnectStatus.put(0, AppUtils.buildFullName(session));
                    // When both pending values are non-empty, the name overwrites the id under key
                    // 4. Both are cleared afterwards, so they go out with one disconnect status
                    // only.
                    if (!((ObvaliaApplication) receiver.target).pendingSessionId.isEmpty()) {
                        disconnectStatus.put(4, ((ObvaliaApplication) receiver.target).pendingSessionId);
                    }
                    if (!((ObvaliaApplication) receiver.target).pendingSessionName.isEmpty()) {
                        disconnectStatus.put(4, ((ObvaliaApplication) receiver.target).pendingSessionName);
                    }
                    ((ObvaliaApplication) receiver.target).pendingSessionId = "";
                    ((ObvaliaApplication) receiver.target).pendingSessionName = "";
                    // The status goes out while the channel is still bound, and the unbind follows
                    // it.
                    AppHelper.putDeviceStatus(((ObvaliaApplication) receiver.target).getApplicationContext(), disconnectStatus);
                    Handler handler3 = ObvaliaApplication.mainHandler;
                    AppUtils.logDebug("ObvaliaApplication", "unbind");
                    MediaHelper.getInstance().unbind(item.id, true);
                    // In broadcast mode the capture service keeps running after the unbind.
                    if (!MediaHelper.getInstance().isBroadcast()) {
                        AppUtils.logDebug("ObvaliaApplication", "stop capture on non broadcast");
                        ObvaliaApplication.stopCaptureService((ObvaliaApplication) receiver.target);
                    }
                    return;
                }
                return;
        }
    }
}
