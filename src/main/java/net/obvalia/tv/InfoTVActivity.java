package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.tv.ui.InfoPresenter;
import app.tv.ui.SettingsListener;

/**
 * Screen built from activity_info, with an InfoPresenter passed to f_2.P.
 */
public class InfoTVActivity extends SettingsListener
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_info);

        f_2.P(this,new InfoPresenter());
    }
}
