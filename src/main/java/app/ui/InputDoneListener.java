/*
 * Reacts to the keyboard's done action on one edit row of an ItemAdapter. It copies the field's
 * text into that row's XIAdapterItemEdit. When the adapter has a pickerTarget, it also returns the
 * text to the target's activity, hides the keyboard and finishes that activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.items.AudioBuffer;
import net.obvalia.mobile.InputTextActivity;
import net.dortevo.xitool.XIAdapterItemEdit;
import net.dortevo.xitool.XISpannableString;

// --------------------------------------------------------------------------------------

    /**
     * Classe che gestisce l'evento di fine input in un campo testo.
     * Quando viene premuto il tasto "fine/invio" sulla tastiera, nasconde la tastiera
     * e chiude l'Activity restituendo il nuovo valore dell'input.
     *
     * Genera periodicamente: Nessuno
     * Legge o scrive altre classi: INPUT_TEXT_RESULT, AudioBuffer
     */

public final class InputDoneListener implements TextView.OnEditorActionListener {
    /**
     * Read when the action fires, so the items list and pickerTarget in effect at that moment are
     * used; position is the row index captured when the row was bound.
     */
    public final ItemAdapter adapter;
    public final int position;

    public InputDoneListener(ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The cast runs before the action is tested, so the row at position must hold an
        // XIAdapterItemEdit for every action, not only done.
        XIAdapterItemEdit item = (XIAdapterItemEdit)adapter.items.get(position);
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            item.value = new XISpannableString(v.getText().toString());

            AudioBuffer buffer = adapter.pickerTarget;
            if (buffer != null) {
                String text = item.value.toString();
                // The target's activity must be an InputTextActivity for this cast to succeed.
                InputTextActivity activity = (InputTextActivity) buffer.activity;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                Intent intent = new Intent();
                intent.putExtra("INPUT_TEXT_RESULT", text);
                activity.setResult(Activity.RESULT_OK, intent);
                if (imm != null)
                    imm.hideSoftInputFromWindow(((RecyclerView) buffer.listView).getWindowToken(), 0);
                activity.finish();
            }
            // Done is consumed even when there is no pickerTarget; every other action returns
            // false and keeps its default handling.
            return true;
        }
        return false;
    }
}
