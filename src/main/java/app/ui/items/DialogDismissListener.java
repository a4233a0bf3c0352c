/*
 * Dismiss listener that cancels the AudioBuffer's dialog whenever that dialog is dismissed; every
 * action value, STOP_CALL_DIALOG included, takes the same path, and no callback runs.
 */
package app.ui.items;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    static final int STOP_CALL_DIALOG = 0;

    public final int action;
    public final AudioBuffer holder;

    public DialogDismissListener(AudioBuffer activity, int action) {
        this.action = action;
        this.holder = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int i = this.action;
        switch (i) {
            case STOP_CALL_DIALOG:
                ((Dialog) this.holder.dialog).cancel();
                return;
            default:
                ((Dialog) this.holder.dialog).cancel();
                return;
        }
    }
}
