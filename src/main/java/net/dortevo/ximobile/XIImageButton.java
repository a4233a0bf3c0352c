/*
 * Makes an image button look dimmed while it is disabled by lowering the image's alpha, and
 * restores full opacity when it is enabled again.
 */
package net.dortevo.ximobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.annotation.Keep;

@SuppressLint("AppCompatCustomView")
@Keep
public class XIImageButton extends ImageButton {
	
	public XIImageButton(Context context) {
		super(context);
	}
	
	public XIImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XIImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Alpha changes only when the enabled state really flips, so an alpha set elsewhere
		// survives repeated calls with the same value; disabled draws the image at 63 of 255,
		// about a quarter opaque.
		if (isEnabled() != enabled) {
			setImageAlpha(enabled ? 255 : 63);
		}
		super.setEnabled(enabled);
	}
}
