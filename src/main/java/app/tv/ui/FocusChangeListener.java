/*
 * Focus listener whose type picks the reaction: type 0 treats target as a VideoTVActivity and
 * hands the view whose focus changed to updateBcshFocus, while any other type treats target as an
 * XIImageButtonTV and calls its focusChange().
 */
package app.tv.ui;

import android.view.KeyEvent;
import android.view.View;

import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xitv.XIImageButtonTV;

/**
 * 焦點變化時更新 VideoTV 的 BCSH 焦點，或更新按鈕的聚焦外觀。
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

	public final KeyEvent.Callback target;

	public final int type;

	public FocusChangeListener(KeyEvent.Callback target, int type) {
		this.type = type;
		this.target = target;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The cast must match the type given to the constructor, or the first focus change throws
		// a ClassCastException.
		switch (type) {
		case 0:
			VideoTVActivity.updateBcshFocus((VideoTVActivity) target, view);
			break;
		default:
			((XIImageButtonTV) target).focusChange();
			break;
		}
	}
}
