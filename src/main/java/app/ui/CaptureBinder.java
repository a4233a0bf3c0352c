package app.ui;

import android.text.SpannableString;

import java.util.ArrayList;

import app.ui.items.ItemResult;

/**
 * Model of the front screen menu: its entries, the list dialog that shows them (buffer) and the
 * holder of the front activity that the exit entry finishes (frontHolder).
 */
public final class CaptureBinder {
    public static final CaptureBinder instance = new CaptureBinder();

    public ArrayList items = new ArrayList();
    public Object buffer;
    public Object frontHolder;

    public static CaptureBinder getInstance() {
        return instance;
    }

    public final void addItem(int id, SpannableString text) {
        items.add(new ItemResult(id, text));
    }
}
