package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.dortevo.xctool.BroadcastManager;
import net.obvalia.Host;
import net.obvalia.TvUiMode;

@Config(qualifiers = "television", shadows = TvUiMode.class)
@RunWith(RobolectricTestRunner.class)
public class TvChannelsTest {

	@Test
	public void aDeviceWithChannelsOffersThemAndTheChosenOneIsWatched() {
		Host host = new Host();

		Activity channels = TvStartTest.click(host, "Office Laptop");

		assertTrue(String.valueOf(channels), channels instanceof ChannelsTVActivity);
		String shown = Host.describe(channels.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"Channel 2\""));
		TvStartTest.text(channels.getWindow().getDecorView(), "Channel 2").performClick();
		host.settle();

		VideoTVActivity video = (VideoTVActivity) host.current();
		assertEquals(BroadcastManager.buildChannelId(1, 1), video.channelId);
		assertTrue(BroadcastManager.getInstance().isBindedChannel(video.channelId));
	}
}
