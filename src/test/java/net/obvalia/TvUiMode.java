package net.obvalia;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUIModeManager;

/**
 * The host's UiModeManager: as on a device, it reports the UI mode type of the configuration
 * (e.g. {@code @Config(qualifiers = "television")}); Robolectric's reports none.
 */
@Implements(UiModeManager.class)
public class TvUiMode extends ShadowUIModeManager {

	@Implementation
	@Override
	protected int getCurrentModeType() {
		return Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
	}
}
