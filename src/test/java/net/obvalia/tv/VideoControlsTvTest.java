package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.control.SettingsStore;
import net.dortevo.xctool.XCCenterAction;
import net.obvalia.Host;
import net.obvalia.TvUiMode;

@Config(qualifiers = "television", shadows = TvUiMode.class)
@RunWith(RobolectricTestRunner.class)
public class VideoControlsTvTest {

	/** The remote's centre key on the focused control. */
	private static void press(VideoTVActivity video) {
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	@Test
	public void theRemoteOpensThePictureControlsAndRaisesTheBrightnessInTheEngine() {
		Host host = new Host();
		// a remote leaves touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		VideoTVActivity video = (VideoTVActivity) TvStartTest.click(host, "Living Room TV");

		// the first key shows the bars; the remote then moves to the picture control and presses it
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		host.settle();
		assertTrue(video.scaleButton.requestFocus());
		press(video);
		host.settle();
		assertEquals(View.VISIBLE, video.bcshPanel.getVisibility());
		assertTrue(video.brightnessUpButton.isFocused());

		press(video);
		host.settle();

		assertEquals(51, XCCenterAction.getInstance().mediaGetBrightness().value);
		assertEquals("51", video.brightnessValue.getText().toString());
		assertEquals(51, SettingsStore.loadSettings(video).brightness.intValue());
	}
}
