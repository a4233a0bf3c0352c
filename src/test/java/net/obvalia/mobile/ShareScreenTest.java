package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.view.Surface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.dortevo.xctool.AudioCapture;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.MediaTotalInfo;
import net.dortevo.xctool.ScreenCaptureManager;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCXID;
import net.obvalia.Host;
import net.obvalia.ObvaliaApplication;
import net.obvalia.Peers;
import net.obvalia.ScreenFrames;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenFrames.class)
public class ShareScreenTest {

	/** The system screen the app asked for last: the permission dialog for a permission, or (null) another one. */
	static Intent asked(Host host, String permission) {
		for (int i = host.external.size() - 1; i >= 0; i--) {
			String[] names = host.external.get(i).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			if (permission == null ? names == null : names != null && names[0].equals(permission))
				return host.external.get(i);
		}
		throw new AssertionError("not asked: " + permission + " in " + host.external);
	}

	/** Starts the phone app (notifications allowed before) on a network where a viewer asks to watch. */
	static Activity startAsked(Host host) {
		Peers.write("Living Room TV localhost:60150 1 asks");
		shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		Activity screen = host.start(ObvaliaActivity.class);
		assertTrue(screen instanceof FrontActivity);
		return screen;
	}

	@Test
	public void aViewerThatAsksGetsThisDevicesScreenAndSoundThroughBothPermissions() {
		Host host = new Host();
		List<MediaTotalInfo> totals = new ArrayList<>();
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("NOTIFY", 0) == 53)
					totals.add((MediaTotalInfo) intent.getSerializableExtra("TOTAL_INFO"));
			}
		}, new IntentFilter("net.local.notify.center"));
		Activity screen = startAsked(host);

		Intent microphone = asked(host, Manifest.permission.RECORD_AUDIO);
		host.answer(screen, microphone, Activity.RESULT_OK, host.permissionsResult(microphone, true));
		host.answer(screen, asked(host, null), Activity.RESULT_OK, Host.projectionGrant());

		// the capture runs in the foreground and the channel is bound: the engine streams
		assertEquals(1001, shadowOf(host.service(XCCaptureService.class)).getLastForegroundNotificationId());
		ScreenCaptureManager capture = ScreenCaptureManager.getInstance();
		assertNotNull(capture.virtualDisplay);
		assertTrue(BroadcastManager.getInstance().isBindedChannel(new XCXID()));
		assertTrue(((ObvaliaApplication) host.app).streamStarted);

		// the platform mirrors the screen into the virtual display: its image reaches the engine
		Surface display = capture.virtualDisplay.getSurface();
		Canvas canvas = display.lockCanvas(null);
		host.current().getWindow().getDecorView().draw(canvas);
		display.unlockCanvasAndPost(canvas);
		host.settle();
		int frame = capture.imageReader.getWidth() * capture.imageReader.getHeight() * 4;
		assertEquals(frame, totals.get(totals.size() - 1).byteCount);

		host.record(AudioCapture.getInstance().audioRecord);
		host.settle();
		assertTrue(totals.get(totals.size() - 1).byteCount > frame);
	}
}
