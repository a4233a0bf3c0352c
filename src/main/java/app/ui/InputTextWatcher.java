package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.dortevo.xitool.XIAdapterItemEdit;
import net.dortevo.xitool.XISpannableString;

// --------------------------------------------------------------------------------------

    /**
     * Listener che aggiorna l'elemento testuale in editing ogni volta che il testo
     * viene effettivamente modificato dall'utente.
     *
     * Genera periodicamente: Nessuno
     * Legge o scrive altre classi: ItemAdapter
     */

public final class InputTextWatcher implements TextWatcher {
    /**
     * Writes every change back to the item at position, so the item holds the current text even if
     * DONE is never pressed.
     */
    public final ItemAdapter adapter;
    public final int position;

    public InputTextWatcher(ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Non usato
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null item is skipped; the text is copied into a new XISpannableString on each
        // keystroke.
        XIAdapterItemEdit item = (XIAdapterItemEdit)adapter.items.get(position);
        if (item != null)
            item.value = new XISpannableString(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non usato
    }

}
