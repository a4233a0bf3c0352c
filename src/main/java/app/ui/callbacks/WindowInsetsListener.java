package app.ui.callbacks;

import android.view.View;
import android.view.WindowInsets;

import net.obvalia.mobile.VideoActivity;

/**
 * Keeps the video bars clear of the system bars: kind 0 pads the top bar, any other kind the
 * bottom bar.
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
	public final VideoActivity activity;
	public final int kind;

	public WindowInsetsListener(VideoActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		switch (kind) {
			case 0: {
				activity.topBar.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
						insets.getSystemWindowInsetRight(), 0);
				return insets;
			}
			default: {
				activity.bottomBar.setPadding(insets.getSystemWindowInsetLeft(), 0,
						insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
				return insets;
			}
		}
	}
}
