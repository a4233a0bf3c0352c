/*
 * Delayed Runnable for the VideoTVActivity surface: type 0 hides the aspect/zoom text, 1 pins the
 * surface buffer to half the screen size, and any other type returns the surface to layout sizing.
 * Callers post type 1 at 100 ms and type 2 at 300 ms, so the buffer briefly changes size and then
 * reverts.
 */
package app.tv.ui;

import android.content.res.Configuration;
import android.view.View;

import app.media.AppUtils;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCSize;

/**
 * VideoTV 的延遲工作：隱藏提示文字、設定固定的 surface 尺寸，或還原為 layout 尺寸。
 */
public final class SizeUpdateTask implements Runnable {

	public final int type;
	public final VideoTVActivity activity;

	public SizeUpdateTask(VideoTVActivity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void run() {
		switch (type) {
		case 0: // hideAspect
			activity.aspectZoomText.setVisibility(View.GONE);
			break;
		case 1: // 以螢幕尺寸的一半設定固定尺寸
			XCSize screenSize = AppUtils.getScreenSize(activity);
			// The screen size is first oriented to match the current configuration and then halved
			// with integer division; for example 1920x1080 in landscape gives a 960x540 fixed
			// size.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenSize.rotate2landscape();
			} else {
				screenSize.rotate2portrait();
			}
			screenSize.width /= 2;
			screenSize.height /= 2;
			AppUtils.logDebug("VideoTVActivity", "set new size " + screenSize.width + "x" + screenSize.height);
			activity.surfaceHolder.setFixedSize(screenSize.width, screenSize.height);
			break;
		default: // 還原為 layout 尺寸
			AppUtils.logDebug("VideoTVActivity", "reset size");
			activity.surfaceHolder.setSizeFromLayout();
			break;
		}
	}
}
