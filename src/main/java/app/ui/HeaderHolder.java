package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

// --------------------------------------------------------------------------------------

    /**
     * ViewHolder per elementi header.
     * Contiene riferimenti a icona e titolo dell'header.
     *
     * Genera periodicamente: Nessuno (contenitore dati UI)
     * Legge o scrive altre classi: Nessuna (dati UI per adapter)
     */

public final class HeaderHolder extends RecyclerView.ViewHolder {
    /**
     * Filled from view_header_settings. On each bind both views are hidden first, then shown only
     * for text or a loaded bitmap.
     */
    public TextView title;
    public ImageView icon;

    public HeaderHolder(@NonNull View itemView) {
        super(itemView);
    }

}
