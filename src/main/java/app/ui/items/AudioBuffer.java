package app.ui.items;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.dortevo.xctool.XCSize;

/**
 * Holder of a custom dialog built by AppUtils/AppHelper: the Dialog, the callback its buttons run
 * (message and confirm dialogs) and the listener told of a row click (list dialogs). Also holds
 * the activity and list of the text-input screen.
 */
public final class AudioBuffer {

    public Object dialog;
    public Object callback;
    public Object listener;
    public Object activity;
    public RecyclerView listView;

    public AudioBuffer(int kind, byte unused) {
    }

    /**
     * List dialog: one row per ItemResult; a row click cancels the dialog and reports to listener.
     */
    public AudioBuffer(Context context, XCSize size, ArrayList items) {
        ItemAdapter adapter = new ItemAdapter(context, items);
        adapter.clickHandler = new ListenerAdapter(1, this);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        Dialog listDialog = new Dialog(context);
        listDialog.setContentView(list);
        listDialog.getWindow().setLayout(size.width, size.height);
        this.dialog = listDialog;
    }

    public AudioBuffer(Object activity, RecyclerView listView, int kind, boolean flag) {
        this.activity = activity;
        this.listView = listView;
    }

    public void show() {
        ((Dialog) dialog).show();
    }

    public void display() {
        ((Dialog) dialog).show();
    }

    public void dismiss() {
        ((Dialog) dialog).dismiss();
    }
}
