package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

// --------------------------------------------------------------------------------------

    /**
     * ViewHolder per elementi con checkbox.
     * Contiene riferimenti a container, titolo, sottotitolo, icona e segno di selezione.
     *
     * Genera periodicamente: Nessuno (contenitore dati UI)
     * Legge o scrive altre classi: Nessuna (dati UI per adapter)
     */

public final class CheckHolder extends RecyclerView.ViewHolder {
    /**
     * All fields start null and are filled only by ItemAdapter.onCreateViewHolder from
     * view_dialog_settings. checkMark shows only for right style 1 when selected.
     */
    public LinearLayout container;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public LinearLayout checkMark;

    public CheckHolder(@NonNull View itemView) {
        super(itemView);
    }

}
