package net.dortevo.xctool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XCAddressTest {

	@Test
	public void parsesAndBuildsIpPort() {
		XCAddress address = new XCAddress("192.168.1.20:60149");
		assertEquals(0xC0A80114L, address.getIP());
		assertEquals(60149, address.getPort());
		assertEquals("192.168.1.20:60149", address.buildString());
		assertTrue(address.isUserSpacePort());
	}

	@Test
	public void malformedTextGivesEmptyAddress() {
		assertTrue(new XCAddress("10.0.0:80").isEmpty());
		assertTrue(new XCAddress("1.2.3.x:80").isEmpty());
	}
}
