package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.XCCaptureService;
import net.obvalia.Host;

/** Its own class: the app's singletons and the engine stand-in live as long as the test JVM. */
@RunWith(RobolectricTestRunner.class)
public class ShareRefusedTest {

	@Test
	public void refusingTheScreenCaptureDropsTheRequest() {
		Host host = new Host();
		// the microphone was allowed before: the screen is asked for at once
		shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Activity screen = ShareScreenTest.startAsked(host);

		int asked = host.external.size();
		host.answer(screen, ShareScreenTest.asked(host, null), Activity.RESULT_CANCELED, null);

		assertTrue(BroadcastManager.getInstance().channels.isEmpty());
		assertEquals(0, BroadcastManager.getInstance().state);
		assertTrue(host.app.getSystemService(ActivityManager.class).getRunningServices(10).stream()
				.noneMatch(info -> info.service.getClassName().equals(XCCaptureService.class.getName())));
		// resumed, the screen asks for nothing more
		assertEquals(host.external.toString(), asked - 1, host.external.size());
	}
}
