package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.stream.Collectors;

import app.control.SettingsStore;
import app.media.AppUtils;
import app.tv.ui.CastServiceFragment;
import app.tv.ui.ConnectionGuidedFragment;
import app.tv.ui.PlaybackSettingsStep;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCMediaPush;
import net.dortevo.xctool.XCVideoInfo;
import net.dortevo.xctool.XCXID;
import net.obvalia.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class LiveInfoTvTest {

	@Test
	public void liveStartAndStopReachTheEngineAndInfoShowsItsStatistics() {
		Host host = Tv.options();
		Tv.click(host, 1);
		assertTrue(Tv.step(host) instanceof CastServiceFragment);

		Tv.click(host, 2);
		// the engine's broadcast start (64) comes back as the TV's status toast
		assertTrue(BroadcastManager.getInstance().isBroadcasting());
		assertTrue(toast(), toast().contains("8 channels. started."));

		// Live's exit, then Info; a buffer pushed as the capture service does
		Tv.click(host, 3);
		Tv.click(host, 2);
		assertTrue(Tv.step(host) instanceof ConnectionGuidedFragment);
		XCCenterAction.getInstance().mediaVideoPushBuffer(new XCXID(), ByteBuffer.allocateDirect(4096), 4096, new XCMediaPush(), new XCVideoInfo());
		host.settle();
		String info = Host.describe(host.current().getWindow().getDecorView());
		assertTrue(info, info.contains("Data: 4096"));

		// Info's close, then Live's stop
		Tv.click(host, 2);
		Tv.click(host, 1);
		Tv.click(host, 1);
		assertFalse(BroadcastManager.getInstance().isBroadcasting());
		assertTrue(toast(), toast().contains("Finished."));
	}

	static String toast() {
		return Host.describe(ShadowToast.getLatestToast().getView());
	}
}
