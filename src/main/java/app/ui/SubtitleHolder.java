package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

// --------------------------------------------------------------------------------------

    /**
     * ViewHolder per elementi con sottotitolo.
     * Contiene riferimenti a container, titolo, sottotitolo e icona.
     *
     * Genera periodicamente: Nessuno (contenitore dati UI)
     * Legge o scrive altre classi: Nessuna (dati UI per adapter)
     */

public final class SubtitleHolder extends RecyclerView.ViewHolder {
    /**
     * Filled from view_content_settings. Title, subtitle and icon start hidden on every bind and
     * appear only for non-empty content.
     */
    public LinearLayout container;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;


    public SubtitleHolder(@NonNull View itemView) {
        super(itemView);
    }

}
