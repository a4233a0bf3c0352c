package net.obvalia.mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuInfoTest extends MenuScreens {

	@Test
	public void infoShowsThePushedStatisticsAndUnbindsInTheEngine() {
		super.infoShowsThePushedStatisticsAndUnbindsInTheEngine();
	}
}
