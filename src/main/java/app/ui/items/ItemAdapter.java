/*
 * Array-backed list adapter that shows each ItemResult's text in a single TextView of a fixed row
 * layout and gives every row an ItemClickListener, which forwards clicks to clickHandler. Rows are
 * reused through an ItemViewHolder stored as the view tag.
 */
package app.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ItemAdapter extends ArrayAdapter<ItemResult> {

    // item layout resource
    public final int layoutRes;

    // text view id inside the item layout
    public final int textViewId;

    public ListenerAdapter clickHandler = null;

    public ItemAdapter(Context context, ArrayList<ItemResult> items) {
        // The same layout id is passed to ArrayAdapter and kept in layoutRes for inflateItem.
        super(context, 2131492987, items);
        layoutRes = 2131492987;
        textViewId = 2131296682;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    public final View inflateItem(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemViewHolder questionHolder = new ItemViewHolder();
        View view = inflater.inflate(this.layoutRes, parent, false);
        questionHolder.label = (TextView) view.findViewById(this.textViewId);
        view.setTag(questionHolder);
        return view;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ItemResult data = (ItemResult) getItem(position);
        // A recycled view is reused only when its tag is an ItemViewHolder; otherwise a fresh row
        // is inflated, so the cast below cannot fail.
        if (view == null || !(view.getTag() instanceof ItemViewHolder) || ((ItemViewHolder) view.getTag()) == null) {
            view = inflateItem(getContext(), parent);
        }
        ItemViewHolder questionHolder = (ItemViewHolder) view.getTag();
        questionHolder.label.setText(data.text);
        // A new listener is set on every bind so that its position and item match the row's
        // current data.
        view.setOnClickListener(new ItemClickListener(this, position, data));
        return view;
    }
}
