/*
 * Dialog button handler that cancels the clicked dialog; kind 0 and every other kind reach the
 * same cancel call.
 */
package app.tv.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (this.kind != 0) {
            dialog.cancel();
            return;
        }
        dialog.cancel();
    }

    public final int kind;
}
