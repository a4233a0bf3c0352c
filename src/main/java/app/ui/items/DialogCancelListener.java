/*
 * Click listener for dialog buttons that cancels the dialog held by an AudioBuffer and then runs
 * its pending Callback, clearing it so a second click cannot run it again.
 */
package app.ui.items;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {

    /**
     * Both named action codes take the same path; any other value only cancels the dialog and runs
     * nothing.
     */
    static final int STOP_CALL_DIALOG = 0;
    static final int PROCEED_CALL_DIALOG = 1;

    public final int action;
    public final AudioBuffer holder;

    public DialogCancelListener(AudioBuffer activity, int action) {
        this.action = action;
        this.holder = activity;
    }

    @Override
    public final void onClick(View v) {
        AudioBuffer activity;
        Callback callback;
        switch (this.action) {
            case STOP_CALL_DIALOG:
                activity = this.holder;
                ((Dialog) activity.dialog).cancel();
                callback = (Callback) activity.callback;
                if (callback != null) {
                    callback.run();
                    // Cleared after running so that a later click does not repeat the action.
                    activity.callback = null;
                }
                return;
            case PROCEED_CALL_DIALOG:
                activity = this.holder;
                ((Dialog) activity.dialog).cancel();
                callback = (Callback) activity.callback;
                if (callback != null) {
                    callback.run();
                    activity.callback = null;
                }
                return;
            default:
                ((Dialog) this.holder.dialog).cancel();
                return;
        }
    }
}
