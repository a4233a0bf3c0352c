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
public class EulaTvTest {

	@Test
	public void eulaShowsTheLicenceAndAcceptReturnsOk() {
		Activity eula = Robolectric.buildActivity(EULATVActivity.class).setup().get();
		WebView page = eula.findViewById(R.id.eula_text_web);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Licence agreement"));
		eula.findViewById(R.id.eula_accept).performClick();
		assertTrue(eula.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
	}
}
