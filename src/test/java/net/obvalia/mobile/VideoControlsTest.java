package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import app.control.SettingsStore;
import net.dortevo.xctool.XCCenterAction;
import net.obvalia.Host;

@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest {

	@Test
	public void theBrightnessSliderSetsTheEngineAndIsSaved() {
		Host host = new Host();
		VideoActivity video = (VideoActivity) WatchTest.tap(host, "Living Room TV");
		// the engine's video stream names a BCSH interface, so the control opens the sliders
		assertEquals(View.GONE, video.sliderPanel.getVisibility());
		video.recordButton.performClick();
		assertEquals(View.VISIBLE, video.sliderPanel.getVisibility());
		Slider slider = video.brightnessSlider;
		assertEquals(50, (int) slider.getValue());

		// the finger goes down at the start of the track and is lifted there
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		host.settle();

		assertEquals(0, (int) slider.getValue());
		assertEquals(0, XCCenterAction.getInstance().mediaGetBrightness().value);
		assertEquals(0, SettingsStore.loadSettings(video).brightness.intValue());
		assertEquals(50, SettingsStore.loadSettings(video).contrast.intValue());
	}

	@Test
	public void aFingerZoomsOnceTheStreamStartsAndTheInfoPanelShowsTheWatchedScreen() {
		Host host = new Host();
		VideoActivity video = (VideoActivity) WatchTest.tap(host, "Living Room TV");

		WatchTest.finger(host, video.resizeButton);
		assertEquals(1, video.zoomValue);

		// the channel's picture opens the info panel, which the engine's channel info fills
		WatchTest.finger(host, video.channelLogoButton);
		assertEquals(View.VISIBLE, video.secondaryPanel.getVisibility());
		String resolution = video.labelRow1.getText().toString(), time = video.labelRow4.getText().toString();
		assertTrue(resolution, resolution.contains(": 1280x720@0"));
		assertTrue(time, time.matches(".*: 00:0\\d:\\d\\d"));
	}

	@Test
	public void pictureInPictureHidesTheBarsAndLeavingRestoresTheAspect() {
		Host host = new Host();
		VideoActivity video = (VideoActivity) WatchTest.tap(host, "Living Room TV");
		WatchTest.finger(host, video.snapshotButton);

		WatchTest.finger(host, video.pipButton);
		// the platform pauses an activity that enters picture-in-picture and resumes it on leaving
		ActivityController<?> controller = host.activities.stream().filter(c -> c.get() == video).findFirst().get();
		controller.pause();
		assertTrue(video.isInPictureInPictureMode());
		assertEquals(View.GONE, video.bottomBar.getVisibility());
		assertEquals(0, video.aspectMode);

		host.expand(video);
		controller.resume();
		assertEquals(View.VISIBLE, video.bottomBar.getVisibility());
		assertEquals(1, video.aspectMode);
		// the engine's notices reach the screen once
		Map<?, ? extends List<?>> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(video), "mReceivers");
		assertEquals(1, receivers.get(video.notifyReceiver).size());
	}
}
