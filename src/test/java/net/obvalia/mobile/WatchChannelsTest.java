package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dortevo.xctool.BroadcastManager;
import net.obvalia.Host;

@RunWith(RobolectricTestRunner.class)
public class WatchChannelsTest {

	@Test
	public void aTwoChannelDeviceListsItsChannelsAndPlaysTheChosenOne() {
		Host host = new Host();

		Activity screen = WatchTest.tap(host, "Office Laptop");

		assertTrue(String.valueOf(screen), screen instanceof ChannelsActivity);
		View root = screen.getWindow().getDecorView();
		String shown = Host.describe(root);
		assertTrue(shown, shown.contains("\"Channel 1\"") && shown.contains("\"Channel 2\""));
		assertTrue(tapText(root, "Channel 2"));
		screen.findViewById(R.id.ask_play_button).performClick();
		host.settle();

		assertTrue(String.valueOf(host.current()), host.current() instanceof VideoActivity);
		VideoActivity video = (VideoActivity) host.current();
		assertEquals("p2m.bnd.00000001.chnl", video.channelId.getString());
		assertTrue(BroadcastManager.getInstance().isBindedChannel(video.channelId));
	}

	/** Taps the nearest clickable view around the text shown. */
	private static boolean tapText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.hasOnClickListeners())
					return v.performClick();
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (tapText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
