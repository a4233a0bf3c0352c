package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.AppUtils;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.SessionInfo;
import net.obvalia.Host;
import net.obvalia.Peers;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	/** Starts the app with two devices on the network and taps the tile of one of them. */
	static Activity tap(Host host, String name) {
		Peers.write("Living Room TV localhost:60150 1", "Office Laptop localhost:60151 2");
		FrontActivity front = (FrontActivity) host.start(ObvaliaActivity.class);
		for (int i = 0; i < front.gridAdapter.getCount(); i++)
			if (AppUtils.buildContactName((SessionInfo) front.gridAdapter.getItem(i)).equals(name))
				front.gridView.performItemClick(front.gridView.getChildAt(i), i, i);
		host.settle();
		return host.current();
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

		video.findViewById(R.id.btn_back).performClick();
		host.settle();

		assertFalse(host.activities.stream().anyMatch(c -> c.get() == video));
		assertEquals(0, BroadcastManager.getInstance().state);
		assertTrue(BroadcastManager.getInstance().channels.isEmpty());
	}
}
