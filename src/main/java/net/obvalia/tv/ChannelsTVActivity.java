/*
 * Opens the session list for the session ID passed in the launching intent and forwards it under
 * the same "SESSIONID" key. Without extras it logs, shows a status toast and closes. It also
 * closes whenever it is paused.
 */
package net.obvalia.tv;

import app.ui.helper.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.media.AppUtils;

import app.tv.ui.BaseActivity;
import app.tv.ui.SessionListFragment;

import net.dortevo.xctool.XCXID;

public class ChannelsTVActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_channels);

        Intent intent = getIntent();
        if ( intent != null )
        {
            Bundle args = intent.getExtras();
            if ( args != null )
            {
                // If the extras exist but hold no "SESSIONID" entry, this is null and the fragment
                // is still added with a null ID.
                XCXID currentSessionID = (XCXID) args.getSerializable("SESSIONID");

                SessionListFragment fragment = new SessionListFragment();

                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putSerializable("SESSIONID", currentSessionID);
                fragment.setArguments(fragmentArgs);

                GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);
                // The return skips the error path below, which runs only when the intent or its
                // extras are missing.
                return;
            }
        }

        AppUtils.logError("ChannelsTVActivity","no session");
        SparseArray<Integer> errorCodes = new SparseArray<Integer>();
        errorCodes.put(32,14);
        AppHelper.showStatusToast(this,errorCodes);
        finish();
    }

    @Override
    public final void onPause()
    {
        // Finishing on pause means that leaving this screen by any route ends it instead of
        // keeping it on the back stack.
        super.onPause();

        finish();
    }

}
