package app.util;

import android.view.MotionEvent;
import android.view.View;

import app.control.AppSettings;
import app.control.SettingsStore;

import net.obvalia.mobile.VideoActivity;

/**
 * Touch listener of the four picture sliders (brightness, contrast, saturation, hue): the slider
 * takes the touch first, then the slider values go to the picture; the values are saved when the
 * finger is lifted.
 */
public final class SliderTouchListener implements View.OnTouchListener {
	public final int kind;
	public final VideoActivity activity;

	public SliderTouchListener(int kind, VideoActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		VideoActivity act = this.activity;
		boolean handled = v.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			AppSettings settings = (action == MotionEvent.ACTION_UP) ? SettingsStore.loadSettings(act) : new AppSettings();
			settings.brightness = (int) act.brightnessSlider.getValue();
			settings.contrast = (int) act.contrastSlider.getValue();
			settings.saturation = (int) act.saturationSlider.getValue();
			settings.hue = (int) act.hueSlider.getValue();
			VideoActivity.applyColorSettings(act, settings);
			if (action == MotionEvent.ACTION_UP) {
				SettingsStore.saveSettings(act, settings);
			}
		}
		return handled;
	}
}
