package app.ui.callbacks;

import android.app.Activity;

import app.task.UiTask;

import java.util.TimerTask;

import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.tv.FrontTVActivity;

/**
 * Timer task that dispatches its work onto the UI thread of the host activity.
 */
public final class UiThreadTimerTask extends TimerTask {
    public final Activity hostRef; 
    public final int selector;    

    public UiThreadTimerTask(Activity host, int id) {
        this.selector = id;
        this.hostRef = host;
    }

    /**
     * TimerTask runs on the timer's thread, so the work is posted with runOnUiThread. Selector 0
     * needs an ObvaliaActivity host and any other value a FrontTVActivity host, or the cast
     * fails.
     */
    @Override
    public final void run() {
        switch (selector) {
            case 0: // ObvaliaActivity routine
                UiTask r1 = new UiTask(17, this);
                ((ObvaliaActivity) hostRef).runOnUiThread(r1);
                return;
            default: // FrontTVActivity routine
                UiTask r2 = new UiTask(19, this);
                ((FrontTVActivity) hostRef).runOnUiThread(r2);
        }
    }
}
