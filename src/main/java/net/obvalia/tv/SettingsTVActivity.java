package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.tv.ui.SettingsListener;
import app.tv.ui.SettingsPresenter;

/**
 * Screen built from activity_settings, with a SettingsPresenter passed to f_2.P.
 */
public class SettingsTVActivity extends SettingsListener
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_settings);

        f_2.P(this,new SettingsPresenter());
    }
}
