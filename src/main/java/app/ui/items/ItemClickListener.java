/*
 * Row click listener serving two adapters, chosen by kind. For kind 0 rows of this package's
 * ItemAdapter, it cancels the dialog of the clickHandler's target and forwards the tapped
 * ItemResult to that target's listener. For kind 1 rows of app.ui.ItemAdapter, it either opens the
 * item's URL or selects a check item, deselecting the other right-style-1 check items. It then
 * reports the item to the adapter's itemListener.
 */
package app.ui.items;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;

import app.ui.CheckHolder;
import app.ui.ItemUpdateListener;

public final class ItemClickListener implements View.OnClickListener {

    /**
     * 0 for ItemAdapter rows, 1 for check rows; decides how target and payload are cast in
     * onClick.
     */
    public final int kind;
    public final Object target;
    public final int position;
    public final Object payload;

    public ItemClickListener(ItemAdapter adapter, int position, ItemResult item) {
        this.kind = 0;
        this.target = adapter;
        this.position = position;
        this.payload = item;
    }

    public ItemClickListener(app.ui.ItemAdapter adapter, XIAdapterItemCheck item, int position) {
        this.kind = 1;
        this.target = adapter;
        this.payload = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            final app.ui.ItemAdapter adapter = (app.ui.ItemAdapter) this.target;
            CheckHolder holder = (CheckHolder) view.getTag();
            // A row without a CheckHolder tag is logged and ignored.
            if (holder == null) {
                app.media.AppUtils.logError("x", "fillCheckHolder no holder");
                return;
            }
            XIAdapterItemCheck item = (XIAdapterItemCheck) this.payload;
            // A non-empty URL takes priority: the link opens through a VIEW intent, and selection
            // and itemListener are left untouched.
            if( !item.url.isEmpty() ) {
                app.media.AppUtils.logDebug("x", "fillCheckHolder open url " + item.url);
                view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.url)));
            } else {
                if (item.getRightStyle() == 1) {
                    item.setSelected();
                    holder.checkMark.setVisibility(View.VISIBLE);
                    // The tapped row's own check mark is shown directly; every other right-style-1
                    // check item is deselected and redrawn by its position.
                    for( int i2 = 0; i2 < adapter.items.size(); i2++) {
                        final XIAdapterItem otherItem = (XIAdapterItem) adapter.items.get(i2);
                        if( ( i2 != this.position ) && ( otherItem instanceof XIAdapterItemCheck ) ) {
                            XIAdapterItemCheck otherCheckItem = (XIAdapterItemCheck) otherItem;
                            if (otherCheckItem.getRightStyle() == 1) {
                                otherCheckItem.resetSelected();
                                adapter.notifyItemChanged(i2);
                            }
                        }
                    }
                }
                ItemUpdateListener listener = adapter.itemListener;
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
            return;
        }
        final ItemAdapter adapter2 = (ItemAdapter) this.target;
        ListenerAdapter listenerAdapter = adapter2.clickHandler;
        if (listenerAdapter != null) {
            // The handler's target is cast to AudioBuffer, and its dialog is closed before the
            // item callback runs.
            AudioBuffer holder2 = (AudioBuffer) listenerAdapter.target;
            ((Dialog) holder2.dialog).cancel();
            ItemCallback callback = (ItemCallback) holder2.listener;
            if (callback != null) {
                callback.onItemClick(this.position, (ItemResult) this.payload);
            }
        }
    }
}
