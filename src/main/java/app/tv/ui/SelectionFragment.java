package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;

import androidx.leanback.widget.z_2;

import java.util.ArrayList;

import app.compat.DrawableLoader;
import app.util.AppUtils;
import net.obvalia.tv.R;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemURL;

/**
 * Lists the items passed in the intent extras, followed by a cancel action. The chosen position is
 * returned through setResult.
 */
public class SelectionFragment extends androidx.leanback.app.f_2 {
    public Activity activity;
    public ArrayList<XIAdapterItem> items = new ArrayList<>();
    public String title;
    public String subTitle;
    public Drawable iconActivity;


    @Override
    public final void T(ArrayList actions) {
        Intent intent = activity.getIntent();
        title = l(R.string.selectionTypeSelectionLeanBackTitle);
        subTitle = l(R.string.selectionTypeSelectionLeanBackMessage);
        // When extras exist, they replace the default title and subtitle even if those keys are
        // absent. In that case getString returns null, and items can become null, which is checked
        // below.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            title = extras.getString("SELECTION_TITLE");
            subTitle = extras.getString("SELECTION_SUBTITLE");
            items = (ArrayList<XIAdapterItem>)extras.getSerializable("SELECTION_ITEMS_ARRAY");
            // -1 means no icon was passed, and U then falls back to the app icon.
            int icon = extras.getInt("SELECTION_IMAGE", -1);
            if (icon != -1) {
                iconActivity = DrawableLoader.getDrawable(activity, icon);
            }
        }
        if (items != null) {
            int index = 0;
            for (XIAdapterItem item : items) {
                SpannableString itemTitle = item.field.getSpannable();
                SpannableString description = item.value.getSpannable();
                z_2 guidedAction = new z_2();
                guidedAction.a = -1L;
                new ArrayList();
                // The action id is the item's position in items, and V maps it back to that
                // position.
                guidedAction.a = index;
                guidedAction.c = itemTitle;
                guidedAction.f = null;
                guidedAction.d = description;
                guidedAction.g = null;
                guidedAction.b = null;
                guidedAction.h = 0;
                guidedAction.i = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                guidedAction.j = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                guidedAction.k = 1;
                guidedAction.l = 1;
                guidedAction.e = 112;
                guidedAction.m = null;
                actions.add(guidedAction);
                ++index;
            }
        }

        String description = l(R.string.selectionTypeSelectionLeanBackCancel);
        String cancelTitle = l(R.string.selectionTypeSelectionLeanBackCancelMessage);
        z_2 cancelAction = new z_2();
        cancelAction.a = -1L;
        new ArrayList();
        // 1000 lies outside every item position only while there are fewer than 1000 items. With
        // more, cancel would select item 1000.
        cancelAction.a = 1000L;
        cancelAction.c = description;
        cancelAction.f = null;
        cancelAction.d = cancelTitle;
        cancelAction.g = null;
        cancelAction.b = null;
        cancelAction.h = 0;
        cancelAction.i = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        cancelAction.j = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        cancelAction.k = 1;
        cancelAction.l = 1;
        cancelAction.e = 112;
        cancelAction.m = null;
        actions.add(cancelAction);
    }
    @Override
    public final androidx.emoji2.text.u_2 U() {
        Drawable header = DrawableLoader.getDrawable(activity, R.drawable.app_icon_your_company);
        if (iconActivity != null) {
            header = iconActivity;
        }
        return (new androidx.emoji2.text.u_2(title, subTitle, null, header, 3));
    }

    @Override
    public final void V(z_2 action) {
        Intent data = new Intent();
        // Any id outside items, including the cancel id, returns RESULT_CANCELED (0). A valid
        // position returns RESULT_OK (-1) together with that position.
        int itemPosition = (int)(action.a);
        int resultCode;
        if (items != null && itemPosition >= 0 && itemPosition < items.size()) {
            XIAdapterItem selectedItem = items.get(itemPosition);
            if (selectedItem instanceof XIAdapterItemURL xiaIURL) {
                // A non-empty URL opens a viewer and returns without setting a result or
                // finishing. An empty URL falls through to a normal selection result.
                if(xiaIURL.url.compareTo("") != 0){
                    AppUtils.logDebug("i", "open url " + xiaIURL.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(xiaIURL.url));
                    activity.startActivity(intent);
                    return;
                }
            }
            data.putExtra("SELECTION_RESULT_POSITION", itemPosition);
            resultCode = -1;
        } else {
            resultCode = 0;
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public final int X() {
        return R.style.FragmentGuidedStepObvaliaTVStartLeanBackTheme;
    }

    @Override
    public final void t(Context context) {
        super.t(context);
        // activity is set only when the context is an Activity. Otherwise it stays null, and T and
        // V would fail.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
    }


    @Override
    public final void x() {
        C = true;
        // After x, activity is null, so T and V must not run again.
        activity = null;
    }
}
