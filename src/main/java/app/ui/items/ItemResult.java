/*
 * Immutable pair of an integer code and the styled text shown for a list row.
 */
package app.ui.items;

import android.text.SpannableString;

public final class ItemResult {

    public final int code;
    public final SpannableString text;

    public ItemResult(int code, SpannableString text) {
        this.code = code;
        this.text = text;
    }
}
