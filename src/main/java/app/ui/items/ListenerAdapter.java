/*
 * One class with three roles, picked by kind and target. As a task completion listener, it records
 * in shared preferences that the review flow finished for a FrontActivity. As an ItemCallback with
 * kind 2, it maps a chosen item code onto four mode fields of an InfoActivity. With any other
 * kind, it resets the rows of an app.ui.ItemAdapter when item code 0 is chosen.
 */
package app.ui.items;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.ItemAdapter;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import net.dortevo.xitool.XIAdapterItemEdit;
import net.dortevo.xitool.XISpannableString;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ListenerAdapter implements OnCompleteListener<Void>, ItemCallback {

    public final int kind;
    public final Object target;

    public ListenerAdapter(
        int kind,
        Object target
    ) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete(Task<Void> reviewResult) {
        // Assumes target is a FrontActivity, and sets the flag without checking whether the task
        // succeeded.
        FrontActivity activity = ((FrontActivity) this.target);
        app.media.AppUtils.logDebug("FrontActivity", "review completed");
        SharedPreferences.Editor editor =
                activity.getSharedPreferences(
                        "app.preferences",
                        Context.MODE_PRIVATE
                ).edit();
        // The flag goes into the private app.preferences file; apply writes it asynchronously.
        editor.putBoolean("reviewCompleted", true);
        editor.apply();
    }

    @Override
    public final void onItemClick(int position, ItemResult item) {
        InfoActivity activity;
        int i = this.kind;
        if (i != 2) {
            final ItemAdapter adapter = (ItemAdapter) this.target;
            // Code 0 restores defaults: check items follow the adapter's selectedPosition and are
            // left alone when it is -1, while edit items get a fresh copy of their default value;
            // other codes do nothing.
            if( item.code == 0 ) {
                for( int k = 0; k < adapter.items.size(); k++) {
                    XIAdapterItem theItem = (XIAdapterItem) adapter.items.get(k);
                    if( theItem instanceof XIAdapterItemCheck ) {
                        XIAdapterItemCheck listItem = (XIAdapterItemCheck) theItem;
                        if( adapter.selectedPosition != -1) {
                            if( k == adapter.selectedPosition) {
                                listItem.setSelected();
                            } else {
                                listItem.resetSelected();
                            }
                            adapter.notifyItemChanged(k);
                        }
                    } else {
                        if (theItem instanceof XIAdapterItemEdit) {
                            XIAdapterItemEdit listItem = (XIAdapterItemEdit) theItem;
                            listItem.value = new XISpannableString(listItem.defValue);
                            adapter.notifyItemChanged(k);
                        }
                    }
                }
            }
            return;
        }
        int i2 = InfoActivity.initialZero;
        activity = (InfoActivity) this.target;
        int i4 = item.code;
        // Codes 0 to 4 map to modes 1, 2, 3, 5 and 10, written to headerLabelMode and sessionMode;
        // any other code returns without changing anything.
        if (i4 == 0) {
            activity.headerLabelMode = 1;
            activity.sessionMode = 1;
        } else if (i4 == 1) {
            activity.headerLabelMode = 2;
            activity.sessionMode = 2;
        } else if (i4 == 2) {
            activity.headerLabelMode = 3;
            activity.sessionMode = 3;
        } else if (i4 == 3) {
            activity.headerLabelMode = 5;
            activity.sessionMode = 5;
        } else if (i4 == 4) {
            activity.headerLabelMode = 10;
            activity.sessionMode = 10;
        } else {
            return;
        }
        // The details and state modes are then copied from the header and session modes, so all
        // four end up matching.
        activity.detailsLabelMode = activity.headerLabelMode;
        activity.stateMode = activity.sessionMode;
    }
}
