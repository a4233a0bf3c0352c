package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.XCApplication;
import net.obvalia.Host;
import net.obvalia.Peers;
import net.obvalia.TvUiMode;

@Config(qualifiers = "television", shadows = TvUiMode.class)
@RunWith(RobolectricTestRunner.class)
public class TvStartTest {

	/** Starts the TV app with two devices on the network and clicks the card of one of them. */
	static Activity click(Host host, String name) {
		Peers.write("Living Room TV localhost:60150 1", "Office Laptop localhost:60151 2");
		Activity front = host.start(FrontTVActivity.class);
		text(front.getWindow().getDecorView(), name).performClick();
		host.settle();
		return host.current();
	}

	/** The clickable view (a card, an action) that shows the text. */
	static View text(View view, String text) {
		for (View v = find(view, text); v != null; v = (View) v.getParent())
			if (v.isClickable())
				return v;
		return null;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theGridShowsTheDevicesAndAOneChannelCardIsWatchedUntilTheRemoteCloses() {
		Host host = new Host();

		VideoTVActivity video = (VideoTVActivity) click(host, "Living Room TV");

		assertTrue(XCApplication.isTelevision(host.app));
		assertEquals("p2p.bnd.00000000.chnl", video.channelId.getString());
		assertTrue(BroadcastManager.getInstance().isBindedChannel(video.channelId));
		// the stream start ends the loading screen
		assertEquals(View.GONE, video.loadingText.getVisibility());

		// a remote key shows the control bar and the title naming the device; back hides them,
		// then closes the viewer
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(View.VISIBLE, video.controlBar.getVisibility());
		String shown = Host.describe(video.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"Living Room TV / p2p.bnd.00000000.chnl\""));
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, video.controlBar.getVisibility());
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();

		assertTrue(host.current() instanceof FrontTVActivity);
		assertEquals(0, BroadcastManager.getInstance().state);
		assertTrue(BroadcastManager.getInstance().channels.isEmpty());
	}
}
