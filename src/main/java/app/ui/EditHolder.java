package app.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

// --------------------------------------------------------------------------------------

    /**
     * ViewHolder per elementi editabili (input text).
     * Contiene il riferimento al campo di testo per l'editing.
     *
     * Genera periodicamente: Nessuno (contenitore dati UI)
     * Legge o scrive altre classi: Nessuna (dati UI per adapter)
     */

public final class EditHolder extends RecyclerView.ViewHolder {
    /**
     * Filled from view_edit_settings. InputTextWatcher and InputDoneListener are attached to this
     * field on every bind.
     */
    public EditText editField;

    public EditHolder(@NonNull View itemView) {
        super(itemView);
    }

}
