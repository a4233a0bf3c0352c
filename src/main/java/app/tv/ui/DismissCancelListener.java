/*
 * Calls cancel on each dialog it is attached to once that dialog is dismissed.
 */
package app.tv.ui;

import android.content.DialogInterface;

// Cancel the dialog when dismissed
public final class DismissCancelListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        dialog.cancel();
    }
}
