package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.tv.ui.SettingsListener;
import app.tv.ui.VideoPresenter;

/**
 * Screen built from activity_options, with a VideoPresenter passed to f_2.P.
 */
public class OptionsTVActivity extends SettingsListener
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_options);

        f_2.P(this,new VideoPresenter());
    }
}
