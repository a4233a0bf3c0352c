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
public class OptionsTvTest {

	@Test
	public void bitratePickedInSettingsIsSavedAndSentToTheEngine() {
		Host host = Tv.options();
		AppUtils.logLevel = 4;
		Tv.click(host, 3);
		assertTrue(Tv.step(host) instanceof PlaybackSettingsStep);
		Tv.click(host, 4);
		assertTrue(host.current() instanceof IndexSelectionTVActivity);

		Tv.click(host, 1);

		assertTrue(host.current() instanceof SettingsTVActivity);
		BitrateMode picked = (BitrateMode) BitrateMode.getAllModes().get(1);
		assertEquals(picked.name, SettingsStore.getInstance().loadSettings(host.app).bitratePolicy.name);
		String log = ShadowLog.getLogsForTag("debug").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
		assertTrue(log, log.contains("XCDeam set policy " + picked.getModeIndex()));
		assertEquals(AppUtils.getBitrateModeLabel(host.app, picked), Tv.step(host).findActionById(4).getDescription().toString());
	}
}
