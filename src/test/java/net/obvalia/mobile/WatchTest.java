package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.media.AppUtils;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.SessionInfo;
import net.obvalia.Host;
import net.obvalia.Peers;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	/** Starts the app with two devices on the network and taps the tile of one of them. */
	static Activity tap(Host host, String name) {
		Peers.write("Living Room TV localhost:60150 1 1280x720", "Office Laptop localhost:60151 2");
		FrontActivity front = (FrontActivity) host.start(ObvaliaActivity.class);
		for (int i = 0; i < front.gridAdapter.getCount(); i++)
			if (AppUtils.buildContactName((SessionInfo) front.gridAdapter.getItem(i)).equals(name))
				front.gridView.performItemClick(front.gridView.getChildAt(i), i, i);
		host.settle();
		return host.current();
	}

	/** A finger's tap: down and up in the middle of the view, as the touch screen delivers them. */
	static void finger(Host host, View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	@Test
	public void aOneChannelDeviceIsWatchedUntilClosed() {
		Host host = new Host();

		Activity screen = tap(host, "Living Room TV");

		assertTrue(String.valueOf(screen), screen instanceof VideoActivity);
		VideoActivity video = (VideoActivity) screen;
		assertEquals("p2p.bnd.00000000.chnl", video.channelId.getString());
		assertTrue(BroadcastManager.getInstance().isBindedChannel(video.channelId));
		// the engine's streaming notice names the stream; its video stream start ends the loading screen
		String shown = Host.describe(video.getWindow().getDecorView());
		assertTrue(shown, shown.contains(" / p2p.bnd.00000000.chnl\""));
		assertEquals(View.GONE, video.loadingText.getVisibility());

		// once the stream runs, a finger's taps on Aspect cycle its mode, and the engine gets the ratio
		AppUtils.logLevel = 4;
		finger(host, video.snapshotButton);
		finger(host, video.snapshotButton);
		assertEquals(2, video.aspectMode);
		assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.equals("XCDeam set ratio 16 / 9")));

		video.findViewById(R.id.btn_back).performClick();
		host.settle();

		assertFalse(host.activities.stream().anyMatch(c -> c.get() == video));
		assertEquals(0, BroadcastManager.getInstance().state);
		assertTrue(BroadcastManager.getInstance().channels.isEmpty());
	}
}
