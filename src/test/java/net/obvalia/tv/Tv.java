package net.obvalia.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.robolectric.shadows.ShadowChoreographer;

import net.obvalia.Host;
import net.obvalia.Peers;

/**
 * The TV host for the tests of the TV screens (run with @Config(qualifiers = "television")): the
 * UI mode service reports a television, as on a TV; frames run only as the clock advances, as on
 * a device, so the front's looping cover animation takes time instead of running forever at one
 * instant.
 */
final class Tv {

	private Tv() {
	}

	/** Starts the TV launcher and opens the options menu with its Menu button, as a user does. */
	static Host options(String... peers) {
		Peers.write(peers);
		ShadowChoreographer.setPaused(true);
		Host host = new Host();
		shadowOf(host.app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		Activity front = host.start(FrontTVActivity.class);
		front.findViewById(R.id.front_about).performClick();
		host.settle();
		assertTrue(host.current() instanceof OptionsTVActivity);
		return host;
	}

	static GuidedStepSupportFragment step(Host host) {
		return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(((FragmentActivity) host.current()).getSupportFragmentManager());
	}

	/** Clicks the action with the id on the current guided step, as leanback does. */
	static void click(Host host, long id) {
		GuidedStepSupportFragment step = step(host);
		step.onGuidedActionClicked(step.findActionById(id));
		host.settle();
	}
}
