/*
 * Sets the options layout and adds a HomeFragment as the root guided step that fills the
 * activity's content view.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.MirrorBaseActivity;
import app.tv.ui.HomeFragment;

public class OptionsTVActivity extends MirrorBaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_options);

        GuidedStepSupportFragment.addAsRoot(this, new HomeFragment(), android.R.id.content);
    }
}
