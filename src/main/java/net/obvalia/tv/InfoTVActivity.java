/*
 * Sets the info layout, then adds a ConnectionGuidedFragment as the root guided step that fills
 * the activity's content view.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.ConnectionGuidedFragment;
import app.tv.ui.MirrorBaseActivity;

public class InfoTVActivity extends MirrorBaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_info);

        GuidedStepSupportFragment.addAsRoot(this, new ConnectionGuidedFragment(), android.R.id.content);
    }
}
