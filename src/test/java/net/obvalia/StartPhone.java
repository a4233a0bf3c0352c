package net.obvalia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.obvalia.mobile.ObvaliaActivity;

/**
 * Starts the phone app the way the host does and prints what the screen shows; saves a PNG of it
 * to target/phone.png. Run: mvn test -Dtest=StartPhone -Ddeam.peers=stubs/peers.txt
 */
@RunWith(RobolectricTestRunner.class)
public class StartPhone {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Activity screen = host.start(ObvaliaActivity.class);
		System.out.println("== " + screen.getClass().getName());
		System.out.println(Host.describe(screen.getWindow().getDecorView()));
		for (android.content.Intent intent : host.external)
			System.out.println("(outside the app: " + intent + ")");
		Host.screenshot(screen, "target/phone.png");
	}
}
