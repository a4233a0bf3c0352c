/*
 * Sets the settings layout and adds a PlaybackSettingsStep as the root guided step that fills the
 * activity's content view.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.MirrorBaseActivity;
import app.tv.ui.PlaybackSettingsStep;

public class SettingsTVActivity extends MirrorBaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_settings);

        GuidedStepSupportFragment.addAsRoot(this, new PlaybackSettingsStep(), android.R.id.content);
    }
}
