package app.tv.ui;

import app.media.AppUtils;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.NotifyReceiver;

// Change process UI according to session state
public final class SessionTask implements Runnable {
    // Enclosing instance
    public final NotifyReceiver host;

    // Task action
    public final int action;


    // Constructor
    public SessionTask(NotifyReceiver host, int action)
    {
        this.action = action;

        this.host = host;
    }



    // Run the task
    @Override
    public final void run()
    {
        // host.target must be a VideoTVActivity, or each cast throws ClassCastException. Any
        // action other than 0, 1 or 2 falls to the busy case, so an unknown value also closes the
        // activity.
        switch (action)
        {
            // Session deleted
            case 0:
                AppUtils.logDebug("VideoTVActivity", "delete session");

                ((VideoTVActivity)host.target).prepareUI(false);
                ((VideoTVActivity)host.target).finish();
                break;

            // Prepare UI and reset the aspect
            case 1:
                ((VideoTVActivity)host.target).prepareUI(true);
                ((VideoTVActivity)host.target).setAspectRatio(0, false);
                break;

            // Prepare UI
            case 2: ((VideoTVActivity)host.target).prepareUI(true); break;

            // Session is busy
            default:
                AppUtils.logDebug("VideoTVActivity", "busy");

                ((VideoTVActivity)host.target).prepareUI(false);
                ((VideoTVActivity)host.target).finish();
                break;
        }
    }
}
