/*
 * Hosts the avatar picker by adding an AvatarPickerFragment as the root guided step that fills the
 * activity's content view.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.AvatarPickerFragment;
import app.tv.ui.BaseActivity;

public class AvatarTVActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_avatar);

        GuidedStepSupportFragment.addAsRoot(this, new AvatarPickerFragment(), android.R.id.content);
    }
}
