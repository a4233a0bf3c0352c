/*
 * Guided-step screen that lists items passed in the hosting activity's intent and returns the
 * user's choice as the activity result. onCreateActions reads the title, subtitle, item list and
 * optional icon resource from the extras, then builds one action per item plus a cancel action.
 * onCreateGuidance shows that title, subtitle and icon. Clicking an item with a non-empty URL
 * opens it in a viewer and leaves the activity running. Any other item finishes the activity with
 * its position, and cancel finishes it with result code 0.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import app.media.AppUtils;
import net.obvalia.tv.R;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemURL;

public class SelectionFragment extends GuidedStepSupportFragment {
    public Activity activity;
    /**
     * Replaced by the deserialized extra whenever extras exist, and becomes null if that key is
     * absent; later code checks for null.
     */
    public ArrayList<XIAdapterItem> items = new ArrayList<>();
    public String title;
    public String subTitle;
    /**
     * Stays null unless the SELECTION_IMAGE extra names a drawable, and onCreateGuidance then
     * falls back to the app icon.
     */
    public Drawable iconActivity;


    @Override
    public final void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        title = getString(R.string.selectionTypeSelectionLeanBackTitle);
        subTitle = getString(R.string.selectionTypeSelectionLeanBackMessage);
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // With any extras present, the title and subtitle come only from the extras,
            // overriding the default strings above. They become null if those keys are missing.
            title = extras.getString("SELECTION_TITLE");
            subTitle = extras.getString("SELECTION_SUBTITLE");
            items = (ArrayList<XIAdapterItem>)extras.getSerializable("SELECTION_ITEMS_ARRAY");
            // -1 marks an absent icon extra, so no drawable is loaded in that case.
            int icon = extras.getInt("SELECTION_IMAGE", -1);
            if (icon != -1) {
                iconActivity = ContextCompat.getDrawable(activity, icon);
            }
        }
        if (items != null) {
            int index = 0;
            for (XIAdapterItem item : items) {
                SpannableString itemTitle = item.field.getSpannable();
                SpannableString description = item.value.getSpannable();
                // The action id is the item's position in items, and onGuidedActionClicked maps it back to that
                // position.
                GuidedAction guidedAction = new GuidedAction.Builder(getActivity()).id(index).title(itemTitle).description(description).build();
                actions.add(guidedAction);
                ++index;
            }
        }

        // description holds the cancel string and is used as the action title; cancelTitle holds
        // the cancel message and is used as its description.
        String description = getString(R.string.selectionTypeSelectionLeanBackCancel);
        String cancelTitle = getString(R.string.selectionTypeSelectionLeanBackCancelMessage);
        // The cancel id is negative, so it lies outside every item position whatever the number of
        // items.
        GuidedAction cancelAction = new GuidedAction.Builder(getActivity()).id(GuidedAction.ACTION_ID_CANCEL).title(description).description(cancelTitle).build();
        actions.add(cancelAction);
    }
    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Drawable header = ContextCompat.getDrawable(activity, R.drawable.app_icon_your_company);
        if (iconActivity != null) {
            header = iconActivity;
        }
        // Guidance takes title, description, breadcrumb and icon in that order, and the breadcrumb
        // is left null.
        return (new GuidanceStylist.Guidance(title, subTitle, null, header));
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        Intent data = new Intent();
        // The cancel action's negative id casts to a negative int and fails the range check, which
        // gives result code 0.
        int itemPosition = (int)(action.getId());
        int resultCode;
        if (items != null && itemPosition >= 0 && itemPosition < items.size()) {
            XIAdapterItem selectedItem = items.get(itemPosition);
            if (selectedItem instanceof XIAdapterItemURL xiaIURL) {
                // A URL item with an empty url falls through and is returned as a position like a
                // plain item.
                if(xiaIURL.url.compareTo("") != 0){
                    AppUtils.logDebug("i", "open url " + xiaIURL.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(xiaIURL.url));
                    activity.startActivity(intent);
                    // Returning here sets no result and does not finish the activity.
                    return;
                }
            }
            data.putExtra("SELECTION_RESULT_POSITION", itemPosition);
            // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED.
            resultCode = -1;
        } else {
            resultCode = 0;
        }
        // The data intent is sent in both cases, but it carries a position only for a chosen item.
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public final int onProvideTheme() {
        return R.style.FragmentGuidedStepObvaliaTVStartLeanBackTheme;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only when the context is an Activity. Otherwise it stays null, and onCreateActions and
        // onGuidedActionClicked would fail.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        // After onDetach, activity is null, so onCreateActions and onGuidedActionClicked must not run again.
        activity = null;
    }
}
