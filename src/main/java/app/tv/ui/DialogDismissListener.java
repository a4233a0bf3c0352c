/*
 * Reacts to a dialog being dismissed by calling cancel() on that same dialog; the type field is
 * only stored by the constructor.
 */
package app.tv.ui;

import android.content.DialogInterface;

/**
 * 對話框關閉時呼叫 {@code cancel()}。
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

	public final int type;

	public DialogDismissListener(int type) {
		this.type = type;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.cancel();
	}
}
