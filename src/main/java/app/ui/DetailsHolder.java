package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

// --------------------------------------------------------------------------------------

    /**
     * ViewHolder per elementi con dettagli aggiuntivi.
     * Contiene riferimenti a container, titolo, sottotitolo, icona e freccia.
     *
     * Genera periodicamente: Nessuno (contenitore dati UI)
     * Legge o scrive altre classi: Nessuna (dati UI per adapter)
     */

public final class DetailsHolder extends RecyclerView.ViewHolder {

    /**
     * Filled from view_details_settings in ItemAdapter.onCreateViewHolder. The arrow appears only
     * when the item has no value text, in the subtitle's place.
     */
    public LinearLayout container;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public ImageView arrow;

    public DetailsHolder(@NonNull View itemView) {
        super(itemView);
    }

}
