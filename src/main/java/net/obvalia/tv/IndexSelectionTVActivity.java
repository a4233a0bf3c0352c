/*
 * Opens the selection step with a copy of the launching intent's extras as its arguments. When
 * there are no extras, it shows a status toast and closes instead.
 */
package net.obvalia.tv;

import app.ui.helper.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.media.AppUtils;

import app.tv.ui.SelectionFragment;
import app.tv.ui.MirrorBaseActivity;

public class IndexSelectionTVActivity extends MirrorBaseActivity
{
    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_selection);

        Bundle args = null;

        Intent intent = getIntent();
        if ( intent != null )
        {
            args = intent.getExtras();
            // The copy gives the fragment its own Bundle, so adding or removing its top-level
            // entries does not touch the intent's extras.
            if ( args != null )
                args = new Bundle(args);
        }

        if ( args == null )
        {
            AppUtils.logError("IndexSelectionTVActivity","no session");
            SparseArray<Integer> errorCodes = new SparseArray<Integer>();
            errorCodes.put(32,16);
            AppHelper.showStatusToast(this,errorCodes);
            finish();
            // The return keeps the fragment from being added to an activity that is already
            // finishing.
            return;
        }

        SelectionFragment selectionFragment = new SelectionFragment();

        selectionFragment.setArguments(args);

        GuidedStepSupportFragment.addAsRoot(this, selectionFragment, android.R.id.content);
    }
}
