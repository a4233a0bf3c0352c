package app.ui;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;

import app.media.AppUtils;
import app.ui.items.AudioBuffer;
import app.ui.items.ItemResult;
import app.ui.items.ListenerAdapter;
import net.obvalia.mobile.R;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemSubtitle;

/**
 * Row click listener of ItemAdapter. Kinds 0, 1, 2 and 4 (details, header, subtitle, single rows)
 * hand the row's item to the adapter's itemListener; kind 3 (header icon with reset enabled) asks
 * whether to reset the list to its default values.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int kind;
    public final ItemAdapter adapter;
    public final int position;
    public final Object payload;

    public ItemClickListener(ItemAdapter adapter, int position, XIAdapterItem item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
        this.payload = item;
    }

    public ItemClickListener(ItemAdapter adapter, XIAdapterItemSubtitle item, int position) {
        this(adapter, position, item, 2);
    }

    public ItemClickListener(ItemAdapter adapter, HeaderHolder holder) {
        this.kind = 3;
        this.adapter = adapter;
        this.position = holder.getAdapterPosition();
        this.payload = holder;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3) {
            // Code 0 resets the rows (ListenerAdapter), code 1 only closes the dialog.
            Context context = view.getContext();
            ArrayList list = new ArrayList();
            list.add(new ItemResult(0, new SpannableString(context.getString(R.string.reset_to_default))));
            list.add(new ItemResult(1, AppUtils.makeBoldSpannable(context.getString(R.string.c_cancel))));
            AudioBuffer dialog = AppUtils.createListDialog(context, list);
            dialog.listener = new ListenerAdapter(0, adapter);
            dialog.display();
            return;
        }
        ItemUpdateListener listener = adapter.itemListener;
        if (listener != null) {
            listener.onItemSelected((XIAdapterItem) payload);
        }
    }
}
