/*
 * Holds the label view of an inflated row, stored as the row's tag.
 */
package app.ui.items;

import android.widget.TextView;

public final class ItemViewHolder {
    public TextView label;
}
