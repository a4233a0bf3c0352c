/*
 * Runs one deferred player action chosen by its action number: 0 hides the overlay text, 1 hides
 * the controls, 2 fixes the render surface at half the screen size, and any other value lets the
 * surface take its size from the layout again.
 */
package app.ui.callbacks;

import android.view.View;

import app.media.AppUtils;

import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.XCSize;

public final class VideoSizeRunnable implements Runnable {
	public final int action;
	public final VideoActivity activity;

	public VideoSizeRunnable(VideoActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		String tag = "VideoActivity";
		int i = action;
		VideoActivity act = this.activity;
		switch (i) {
			case 0: {
				act.overlayText.setVisibility(View.GONE);
				return;
			}
			case 1: {
				VideoActivity.hideControls(act);
				return;
			}
			case 2: {
				// render surface at half the screen size in the current orientation
				XCSize screen = AppUtils.getScreenSize(act);
				// Orientation 2 is landscape, so the screen size is oriented to match before it is
				// halved.
				if (act.getResources().getConfiguration().orientation == 2) {
					screen.rotate2landscape();
				} else {
					screen.rotate2portrait();
				}
				// Integer division drops an odd pixel; for example, 2341 becomes 1170.
				screen.width /= 2;
				screen.height /= 2;
				AppUtils.logDebug(tag, "set new size " + screen.width + "x" + screen.height);
				act.surfaceHolder.setFixedSize(screen.width, screen.height);
				return;
			}
			default: {
				AppUtils.logDebug(tag, "reset size");
				act.surfaceHolder.setSizeFromLayout();
				return;
			}
		}
	}
}
