/*
 * Runs one of four UI-side steps chosen by an action code. Actions 17 and 19 are single ticks of a
 * polling loop driven by a UiThreadTimerTask, for an ObvaliaActivity and a FrontTVActivity. Each
 * tick raises a counter stored on the activity. Once the node state looks known, it closes the
 * screen with true. Otherwise it asks for the node state again, and after 600 counted ticks it
 * gives up with false and resets the counter. Actions 18 and 20 accept an incoming connection
 * through ObvaliaApplication, but only when the keyguard does not restrict input.
 */
package app.task;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.leanback.widget.SearchBar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.media.AppUtils;



import app.tv.ui.MirrorBaseActivity;

import app.ui.callbacks.UiThreadTimerTask;
import app.ui.BaseActivity;


import java.util.ArrayList;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

public final class UiTask implements Runnable {
    /**
     * Selects the branch in run. Values other than 17 to 20 do nothing.
     */
    public final int action;

    /**
     * A UiThreadTimerTask whose hostRef is the activity for actions 17 and 19. A NotifyReceiver
     * whose target is the activity for 18 and 20.
     */
    public final Object target;

    public UiTask(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 17: {
                // Polls the node state until it is known or the wait limit is reached.
                UiThreadTimerTask timerTask = (UiThreadTimerTask) target;
                ObvaliaActivity activity = (ObvaliaActivity) timerTask.hostRef;
                int tickCount = activity.pollStep;
                // The limit is checked before incrementing. Starting from 0, ticks 1 to 600 raise
                // the counter to 600, and tick 601 takes this branch.
                if (tickCount >= 600) {
                    AppUtils.logDebug("ObvaliaActivity", "exceeded max wait counter");
                    ObvaliaActivity current = (ObvaliaActivity) timerTask.hostRef;
                    // The counter is reset to 0 before closing, so a later polling run starts from
                    // zero again.
                    current.pollStep = 0;
                    ObvaliaActivity.returnToFront(current, false);
                } else {
                    activity.pollStep = tickCount + 1;
                    // A nonzero pollCount is taken as the sign the state has arrived. The activity
                    // is then closed with true instead of polling again.
                    if (activity.pollCount != 0) {
                        AppUtils.logDebug("ObvaliaActivity", "close activity");
                        ObvaliaActivity.returnToFront((ObvaliaActivity) timerTask.hostRef, true);
                    } else {
                        AppUtils.logDebug("ObvaliaActivity", "request node state");
                        // The notify side's node-state flag is reset before the new request goes
                        // out, so the reset always comes before any reply to it.
                        XCCenterNotify.getInstance().resetNodeStateNotified();
                        XCCenterAction.getInstance().nodeRequestState();
                    }
                }
                break;
            }
            case 18: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) target;
                KeyguardManager keyguardManager = (KeyguardManager) ((BaseActivity) notifyReceiver.target).getSystemService("keyguard");
                // A missing keyguard service or a restricted-input keyguard skips the accept
                // entirely. The connection is left as it is.
                if (keyguardManager == null || keyguardManager.inKeyguardRestrictedInputMode()) break;
                AppUtils.logDebug("y", "accept connection with current activity");
                ((ObvaliaApplication) ((BaseActivity) notifyReceiver.target).getApplicationContext()).acceptIncomingConnection((BaseActivity) notifyReceiver.target);
                break;
            }
            case 19: {
                // Polls the node state until it is known or the wait limit is reached.
                UiThreadTimerTask timerTask = (UiThreadTimerTask) target;
                FrontTVActivity activity = (FrontTVActivity) timerTask.hostRef;
                int tickCount = activity.retryCount;
                // Same limit as action 17, counted in retryCount: the 601st tick resets it to 0
                // and hides the splash screen with false.
                if (tickCount >= 600) {
                    AppUtils.logDebug("FrontTVActivity", "exceeded max wait counter");
                    FrontTVActivity current = (FrontTVActivity) timerTask.hostRef;
                    current.retryCount = 0;
                    FrontTVActivity.hideSplashScreen(current, false);
                } else {
                    activity.retryCount = tickCount + 1;
                    // A nonzero lastSize ends polling early and hides the splash screen with true.
                    if (activity.lastSize != 0) {
                        AppUtils.logDebug("FrontTVActivity", "close splash screen");
                        FrontTVActivity.hideSplashScreen((FrontTVActivity) timerTask.hostRef, true);
                    } else {
                        AppUtils.logDebug("FrontTVActivity", "request node state");
                        // As in action 17, the notified flag is reset before the state is
                        // requested again.
                        XCCenterNotify.getInstance().resetNodeStateNotified();
                        XCCenterAction.getInstance().nodeRequestState();
                    }
                }
                break;
            }
            case 20: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) target;
                KeyguardManager keyguardManager = (KeyguardManager) ((MirrorBaseActivity) notifyReceiver.target).getSystemService("keyguard");
                // Same keyguard condition as action 18, applied to a MirrorBaseActivity.
                if (keyguardManager == null || keyguardManager.inKeyguardRestrictedInputMode()) break;
                AppUtils.logDebug("r", "accept connection with current activity");
                ((ObvaliaApplication) ((MirrorBaseActivity) notifyReceiver.target).getApplicationContext()).acceptIncomingConnection((MirrorBaseActivity) notifyReceiver.target);
                break;
            }
        }
        return;
    }
}
