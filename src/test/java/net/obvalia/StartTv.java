package net.obvalia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import net.obvalia.tv.FrontTVActivity;

/**
 * Starts the TV app the way the host does (television UI mode, LEANBACK_LAUNCHER activity) and
 * prints what the screen shows; saves a PNG of it to target/tv.png.
 * Run: mvn test -Dtest=StartTv -Ddeam.peers=stubs/peers.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvUiMode.class)
public class StartTv {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		app.media.AppUtils.logLevel = 4;
		Host host = new Host();
		Activity screen = host.start(FrontTVActivity.class);
		System.out.println("== " + screen.getClass().getName());
		System.out.println(Host.describe(screen.getWindow().getDecorView()));
		for (android.content.Intent intent : host.external)
			System.out.println("(outside the app: " + intent + ")");
		Host.screenshot(screen, "target/tv.png");
	}
}
