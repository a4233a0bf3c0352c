package listener;

import android.view.ViewTreeObserver;

import net.dortevo.xctool.XCSize;
import net.obvalia.mobile.VideoActivity;

/**
 * Runs once after the video screen is laid out (again after each configuration change, when
 * VideoActivity adds it anew): reads the container size and fits sliders, overlay font and picture
 * to it.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int kind;
	public final VideoActivity activity;

	public GlobalLayoutListener(int kind, VideoActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		VideoActivity act = this.activity;
		ViewTreeObserver observer = act.containerLayout.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(this);
		}
		act.viewSize = new XCSize(act.containerLayout.getWidth(), act.containerLayout.getHeight());
		act.adjustSliderLayout(act.orientation);
		act.updateFontSize(act.orientation);
		if (act.videoSize.isValid()) {
			act.updateAspectRatioAndZoom(false, false, false);
		}
	}
}
