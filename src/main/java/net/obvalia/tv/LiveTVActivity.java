/*
 * Sets the live layout and adds a CastServiceFragment as the root guided step that fills the
 * activity's content view.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.CastServiceFragment;
import app.tv.ui.MirrorBaseActivity;

public class LiveTVActivity extends MirrorBaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_live);

        GuidedStepSupportFragment.addAsRoot(this, new CastServiceFragment(), android.R.id.content);
    }
}
