package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.obvalia.Host;
import net.obvalia.ObvaliaApplication;
import net.obvalia.Peers;

@RunWith(RobolectricTestRunner.class)
public class PhoneStartTest {

	@Test
	public void startShowsTheDevicesOfTheNetworkAndDropsOneThatLeaves() {
		Peers.write("Living Room TV localhost:60150 1", "Office Laptop localhost:60151 2");
		Host host = new Host();
		assertTrue(host.app instanceof ObvaliaApplication);

		Activity screen = host.start(ObvaliaActivity.class);

		assertTrue(screen instanceof FrontActivity);
		// the engine went to the foreground with a network link: ready
		assertEquals(3, XCCenterNotify.getInstance().getNodeState());
		String shown = Host.describe(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"Living Room TV\""));
		assertTrue(shown, shown.contains("\"Office Laptop\""));

		Peers.write("Office Laptop localhost:60151 2");
		XCCenterAction.getInstance().sessionResync();
		host.settle();

		shown = Host.describe(screen.getWindow().getDecorView());
		assertFalse(shown, shown.contains("\"Living Room TV\""));
		assertTrue(shown, shown.contains("\"Office Laptop\""));
	}
}
