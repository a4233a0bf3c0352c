/*
 * Bridges a Timer to the UI thread: run() is called on the Timer's background thread and only
 * posts a UiTask to the activity's main thread, with code 17 for mode 0 and 19 otherwise.
 */
package app.ui;

import android.app.Activity;

import java.util.TimerTask;

import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.tv.FrontTVActivity;
import app.task.UiTask;

public final class ActivityTimerTask extends TimerTask {

    public final int mode;
    public final Activity activity;

    /**
     * The mode must match the activity's type, or run() throws ClassCastException on the Timer
     * thread.
     */
    public ActivityTimerTask(Activity window, int mode) {
        super();
        this.mode = mode;
        this.activity = window;
    }

    @Override
    public final void run() {
        Activity activity;
        UiTask task;

        // Mode 0 requires an ObvaliaActivity and any other mode a FrontTVActivity. Each posts a
        // UiTask with its own code.
        switch (mode) {
            case 0:
                activity = this.activity;
                task = new UiTask(17, this);
                ((ObvaliaActivity) activity).runOnUiThread(task);
                return;

            default:
                activity = this.activity;
                task = new UiTask(19, this);
                ((FrontTVActivity) activity).runOnUiThread(task);
                return;
        }
    }
}
