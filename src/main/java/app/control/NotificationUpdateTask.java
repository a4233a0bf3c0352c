/*
 * Runs one channel event as a task and reports it through AppHelper.putDeviceStatus as a
 * SparseArray keyed by small integers. Action 0 configures the channel, binds it when a broadcast
 * is running, and posts a status whose mode comes from the lock screen and foreground state.
 * Action 1 and any other value act only on a bound channel: both post a status and then unbind.
 * The other values also pass along the application's pending texts, clear them, and stop capture
 * once nothing is broadcasting. Shared state lives in the BroadcastManager singleton and in the
 * ObvaliaApplication fields this task reads and resets.
 */
package app.control;

import android.app.KeyguardManager;
import android.util.SparseArray;

import app.media.AppUtils;
import app.ui.helper.AppHelper;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NodeIdentity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCDirection;

public final class NotificationUpdateTask implements Runnable {

    /**
     * Selects the branch in run: 0, 1, or any other value.
     */
    public final int action;
    /**
     * Its target must be an ObvaliaApplication; every branch casts it, so any other type throws
     * ClassCastException.
     */
    public final NotifyReceiver receiver;
    public final NodeIdentity channel;
    public final SessionInfo session;

    public NotificationUpdateTask(NotifyReceiver receiver, NodeIdentity channel, SessionInfo session, int action) {
        this.action = action;
        this.receiver = receiver;
        this.channel = channel;
        this.session = session;
    }

    @Override
    public final void run() {
        SessionInfo session = this.session;
        NotifyReceiver receiver = this.receiver;
        NodeIdentity item = this.channel;
        switch (action) {
            case 0:
                SparseArray connectStatus = new SparseArray();
                // This may be null; the mode check below treats a null manager the same as a
                // locked screen.
                KeyguardManager systemService = (KeyguardManager) ((ObvaliaApplication) receiver.target).getSystemService("keyguard");
                AppUtils.logDebug("ObvaliaApplication", "configure channel " + item.sessionId.getString());
                BroadcastManager.getInstance().configureChannel(item.sessionId, item.nodeId, item.systemId, new XCDirection(2));
                if (BroadcastManager.getInstance().isBroadcasting()) {
                    AppUtils.logDebug("ObvaliaApplication", "bind on broadcast");
                    // When no broadcast is running, the channel is only configured and not bound.
                    BroadcastManager.getInstance().bindChannel(item.sessionId);
                }
                AppUtils.logDebug("ObvaliaApplication", "build notification");
                // Key 32 holds 0 here, 2 in the unbind branch and 1 in the disconnect branch.
                connectStatus.put(32, 0);
                AppUtils.logDebug("ObvaliaApplication", "check manager mode");
                ObvaliaApplication app = (ObvaliaApplication) receiver.target;
                int i = 0;
                // Mode is 0 when the keyguard service is missing or input is restricted, 2 when
                // the app is in the foreground, and otherwise 1; an unlocked device with the app
                // in the background gives 1.
                if (systemService == null || systemService.inKeyguardRestrictedInputMode()) {
                    i = 0;
                } else if (app.foreground) {
                    AppUtils.logDebug("ObvaliaApplication", "activity available");
                    i = 2;
                } else {
                    i = 1;
                }
                connectStatus.put(5, AppHelper.describeChannel(app, item.sessionId));
                connectStatus.put(3, i);
                connectStatus.put(0, AppUtils.buildFullName(session));
                connectStatus.put(2, BroadcastManager.getInstance().isBroadcasting());
                AppUtils.logDebug("ObvaliaApplication", "push notification");
                AppHelper.putDeviceStatus(app.getApplicationContext(), connectStatus);
                return;
            case 1:
                // An unbound channel is skipped, so a repeated action 1 posts nothing.
                if (BroadcastManager.getInstance().isBindedChannel(item.sessionId)) {
                    SparseArray unbindStatus = new SparseArray();
                    unbindStatus.put(32, 2);
                    unbindStatus.put(5, AppHelper.describeChannel((ObvaliaApplication) receiver.target, item.sessionId));
                    unbindStatus.put(0, AppUtils.buildFullName(session));
                    AppHelper.putDeviceStatus(((ObvaliaApplication) receiver.target).getApplicationContext(), unbindStatus);
                    AppUtils.logDebug("ObvaliaApplication", "unbind");
                    // The status is posted before the unbind, while the channel is still bound.
                    BroadcastManager.getInstance().unbindChannel(item.sessionId, false);
                    return;
                }
                return;
            default:
                if (BroadcastManager.getInstance().isBindedChannel(item.sessionId)) {
                    SparseArray disconnectStatus = new SparseArray();
                    disconnectStatus.put(32, 1);
                    disconnectStatus.put(5, AppHelper.describeChannel((ObvaliaApplication) receiver.target, item.sessionId));
                    disconnectStatus.put(0, AppUtils.buildFullName(session));
                    if (!((ObvaliaApplication) receiver.target).statusText.isEmpty()) {
                        disconnectStatus.put(4, ((ObvaliaApplication) receiver.target).statusText);
                    }
                    if (!((ObvaliaApplication) receiver.target).detailText.isEmpty()) {
                        // Both texts use key 4, so when both are set the detail text replaces the
                        // status text.
                        disconnectStatus.put(4, ((ObvaliaApplication) receiver.target).detailText);
                    }
                    ((ObvaliaApplication) receiver.target).statusText = "";
                    ((ObvaliaApplication) receiver.target).detailText = "";
                    // The texts were cleared just above, so a later disconnect does not post them
                    // again.
                    AppHelper.putDeviceStatus(((ObvaliaApplication) receiver.target).getApplicationContext(), disconnectStatus);
                    AppUtils.logDebug("ObvaliaApplication", "unbind");
                    BroadcastManager.getInstance().unbindChannel(item.sessionId, true);
                    // This is checked after the unbind, so the capture service stops only when no
                    // broadcast remains once this channel is gone.
                    if (!BroadcastManager.getInstance().isBroadcasting()) {
                        AppUtils.logDebug("ObvaliaApplication", "stop capture on non broadcast");
                        ObvaliaApplication.stopCaptureService((ObvaliaApplication) receiver.target);
                    }
                    return;
                }
                return;
        }
    }
}
