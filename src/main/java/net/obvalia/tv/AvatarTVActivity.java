package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.f_2;

import app.tv.ui.AvatarPresenter;
import app.tv.ui.BaseActivity;

/**
 * Screen built from activity_avatar, with an AvatarPresenter passed to f_2.P.
 */
public class AvatarTVActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_avatar);

        f_2.P(this,new AvatarPresenter());
    }
}
