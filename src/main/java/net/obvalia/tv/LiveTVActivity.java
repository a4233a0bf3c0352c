package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.tv.ui.LivePresenter;
import app.tv.ui.SettingsListener;

/**
 * Screen built from activity_live, with a LivePresenter passed to f_2.P.
 */
public class LiveTVActivity extends SettingsListener
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_live);

        f_2.P(this,new LivePresenter());
    }
}
