package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.net.InetAddress;
import java.util.List;

import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCNetwork;
import net.dortevo.xctool.XCSettings;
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

	@Test
	public void aNetworkReportedAgainKeepsOneLinkAnAddressAndOnLostDropsThem() throws Exception {
		Peers.write("Living Room TV localhost:60150 1");
		Host host = new Host();
		Activity screen = host.start(ObvaliaActivity.class);
		List<XCNetwork> links = XCSettings.getInstance().interfaces;
		int before = links.size();
		ConnectivityManager.NetworkCallback callback = shadowOf(host.app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
		Network network = ShadowNetwork.newInstance(900);
		LinkProperties properties = new LinkProperties();
		properties.setInterfaceName("lo");
		properties.addLinkAddress(new LinkAddress(InetAddress.getByName("127.0.0.9"), 8));
		properties.addLinkAddress(new LinkAddress(InetAddress.getByName("127.1.0.9"), 16));

		// the platform reports a network's properties again whenever one of them changes
		callback.onLinkPropertiesChanged(network, properties);
		callback.onLinkPropertiesChanged(network, properties);
		host.settle();
		assertEquals(before + 2, links.size());
		assertEquals(3, XCCenterNotify.getInstance().getNodeState());
		assertTrue(Host.describe(screen.getWindow().getDecorView()).contains("\"Living Room TV\""));

		callback.onLost(network);
		host.settle();
		assertEquals(before, links.size());
	}
}
