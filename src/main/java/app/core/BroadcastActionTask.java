/*
 * Runnable that uses an integer mode to refresh or clear status for one channel and to bind or
 * unbind it through the BroadcastManager singleton. Each path fills a SparseArray keyed by small
 * integers with the channel label from AppUtils.getChannelLabel and the contact name built from
 * the profile. It then passes that array, with the application context, to
 * AppUtils.fillStatusArray. The holder's application is cast to ObvaliaApplication in every path,
 * so the task needs a holder whose application is of that class.
 */
package app.core;

import android.app.KeyguardManager;
import android.util.SparseArray;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.ApplicationHolder;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NodeIdentity;
import net.dortevo.xctool.UserProfile;
import net.dortevo.xctool.XCDirection;

import app.media.AppUtils;

public final class BroadcastActionTask implements Runnable {
    public final int mode;
    public final ApplicationHolder app;
    public final NodeIdentity config;
    public final UserProfile session;

    public BroadcastActionTask(ApplicationHolder owner_, final NodeIdentity spec_, final UserProfile base_, final int mode_) {
        mode = mode_;
        app = owner_;
        config = spec_;
        session = base_;
    }

    @Override
    public final void run() {
      // Mode 0 takes the passive update and mode 1 the clear path. Any other value, negatives
      // included, takes the active update.
      switch (mode) {
        case 0: runUpdatePassive(session, app, config); break;
        case 1: runClearPassive(session, app, config); break;
        default: runUpdateActive(session, app, config); break;
      }
    }

    /**
     * Does nothing unless the channel is active. Writes 1 at key 0x20, then picks the text for key
     * 4: a non-empty statusMessage is written first and a non-empty errorMessage overwrites it, so
     * with both set only the error goes out. Both messages are emptied after reading, so a later
     * run does not pick them up again unless they are set anew.
     */
    private static void runUpdateActive(UserProfile base_, ApplicationHolder owner_, NodeIdentity config_) {
      if (BroadcastManager.getInstance().isActiveChannel(config_.sessionId)) {
        SparseArray<Object> view = new SparseArray<>();
        view.put(0x20, 1); view.put(5, AppUtils.getChannelLabel((ObvaliaApplication)owner_.application, config_.sessionId));
        view.put(0, AppUtils.buildContactName(base_));
        if (!((ObvaliaApplication)owner_.application).statusMessage.isEmpty()) {
          view.put(4, ((ObvaliaApplication)owner_.application).statusMessage);
        }
        if (!((ObvaliaApplication)owner_.application).errorMessage.isEmpty()) {
          view.put(4, ((ObvaliaApplication)owner_.application).errorMessage);
        }
        ((ObvaliaApplication)owner_.application).statusMessage = ""; ((ObvaliaApplication)owner_.application).errorMessage = "";
        AppUtils.fillStatusArray(((ObvaliaApplication)owner_.application).getApplicationContext(), view);
        // unbind channel
        AppUtils.logDebug("ObvaliaApplication", "unbind");
        // Unbinds with true, where the clear path passes false. The broadcasting check below runs
        // after this call, so it sees whatever state the unbind leaves.
        BroadcastManager.getInstance().unbindChannel(config_.sessionId, true);
        // stop capture when nothing is broadcasting
        if (!BroadcastManager.getInstance().isBroadcasting()) {
          AppUtils.logDebug("ObvaliaApplication", "stop capture on non broadcast");
          ObvaliaApplication.stopCaptureService(((ObvaliaApplication)owner_.application));
        }
      }
    }

    /**
     * Runs without an isActiveChannel check. It configures the channel from the identity's
     * session, node and system IDs, and binds it at once only when broadcasting is already under
     * way. Writes 0 at key 0x20, where the active and clear paths write 1 and 2.
     */
    private static void runUpdatePassive(UserProfile base_, ApplicationHolder owner_, NodeIdentity config_) {
      SparseArray<Object> view = new SparseArray<>();
      // get keyguard state
      KeyguardManager keyguard = (KeyguardManager)((ObvaliaApplication)owner_.application).getSystemService(ObvaliaApplication.KEYGUARD_SERVICE);
      // configure channel obtained via arguments
      AppUtils.logDebug("ObvaliaApplication", "configure channel " + config_.sessionId.getString());
      BroadcastManager.getInstance().configureChannel(config_.sessionId, config_.nodeId, config_.systemId, new XCDirection(0b00000010));
      if (BroadcastManager.getInstance().isBroadcasting()) {
        AppUtils.logDebug("ObvaliaApplication", "bind on broadcast");
        BroadcastManager.getInstance().bindChannel(config_.sessionId);
      }
      // build default notification
      AppUtils.logDebug("ObvaliaApplication", "build notification");
      view.put(0x20, 0);
      // check manager mode
      AppUtils.logDebug("ObvaliaApplication", "check manager mode");
      // evaluate channel status
      int status = 0;
      // Status is 0 when no KeyguardManager is available or keyguard input restriction is on. It
      // is 1 when unlocked and 2 when unlocked with the activity flagged visible; visibility is
      // not checked while locked.
      if (keyguard == null || keyguard.inKeyguardRestrictedInputMode()) {
        ; // locked state
      }
      else {
        // unlocked state
        status = 1;
        if (((ObvaliaApplication)owner_.application).activityVisible) {
         AppUtils.logDebug("ObvaliaApplication", "activity available"); status = 2;
        } 
      }
      // fill channel label, status, contact name and broadcast state
      view.put(0x05, AppUtils.getChannelLabel((ObvaliaApplication)owner_.application, config_.sessionId));
      view.put(0x03, status);
      view.put(0x00, AppUtils.buildContactName(base_));
      view.put(0x02, BroadcastManager.getInstance().isBroadcasting());
      // push notification
      AppUtils.logDebug("ObvaliaApplication", "push notification");
      AppUtils.fillStatusArray(((ObvaliaApplication)owner_.application).getApplicationContext(), view);
    }

    /**
     * Does nothing unless the channel is active. Writes 2 at key 32, adds no message text and
     * leaves the capture service running, unlike the active update.
     */
    private static void runClearPassive(UserProfile base_, ApplicationHolder owner_, NodeIdentity config_) {
      if (BroadcastManager.getInstance().isActiveChannel(config_.sessionId)) {
        SparseArray<Object> view = new SparseArray<>();
        view.put(32, 2); view.put(5, AppUtils.getChannelLabel((ObvaliaApplication)owner_.application, config_.sessionId));
        view.put(0, AppUtils.buildContactName(base_));
        AppUtils.fillStatusArray(((ObvaliaApplication)owner_.application).getApplicationContext(), view);
        // unbind channel
        AppUtils.logDebug("ObvaliaApplication", "unbind");
        BroadcastManager.getInstance().unbindChannel(config_.sessionId, false);
      }
    }

}
