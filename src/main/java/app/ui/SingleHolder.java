package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

// --------------------------------------------------------------------------------------

    /**
     * ViewHolder per elementi singoli.
     * Contiene riferimenti a container e titolo per elementi semplici.
     *
     * Genera periodicamente: Nessuno (contenitore dati UI)
     * Legge o scrive altre classi: Nessuna (dati UI per adapter)
     */

public final class SingleHolder extends RecyclerView.ViewHolder {
    /**
     * Filled from view_single_settings. The container takes the background and click listener; the
     * title takes the text and its color.
     */
    public LinearLayout container;
    public TextView title;

    public SingleHolder(@NonNull View itemView) {
        super(itemView);
    }

}
