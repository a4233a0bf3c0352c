/*
 * Applies one session event to a VideoActivity held as the receiver's target, read when run()
 * executes. Action 0 and any action above 2 end preparing and close the screen. Action 1 starts
 * preparing and resets the aspect to mode 0, and action 2 only starts preparing.
 */
package app.ui;

import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.NotifyReceiver;
import app.media.AppUtils;

public final class SessionActionRunnable implements Runnable {

    public final int action;
    public final NotifyReceiver session;

    public SessionActionRunnable(NotifyReceiver session, int action) {
        this.action = action;
        this.session = session;
    }

    @Override
    public final void run() {
        Object target;

        target = session.target;
        switch (action) {
            case 0:
                int i_ = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "delete session");

                ((VideoActivity) target).setPreparing(false);
                ((VideoActivity) target).finish();
                return;

            case 1:
                // The reset passes false to setAspectRatio, whereas the user's aspect button in
                // VideoControlListener passes true.
                int i_1 = VideoActivity.ASPECT_DEFAULT;
                ((VideoActivity) target).setPreparing(true);
                ((VideoActivity) target).setAspectRatio(0, false);
                return;

            case 2:
                int i_2 = VideoActivity.ASPECT_DEFAULT;
                ((VideoActivity) target).setPreparing(true);
                return;

            default:
                int i_3 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "busy");

                ((VideoActivity) target).setPreparing(false);
                ((VideoActivity) target).finish();
                return;
        }
    }
}
