package app.ui;

import net.dortevo.xitool.XIAdapterItem;

// --------------------------------------------------------------------------------------

    /**
     * Interfaccia di callback per la selezione degli elementi.
     * Gestisce l'azione da eseguire quando un elemento della lista viene cliccato.
     *
     * Genera periodicamente: XIAdapterItem (quando viene selezionato un elemento)
     * Legge o scrive altre classi: Nessuna (interfaccia di callback)
     */

public interface ItemUpdateListener {
    /**
     * Receives the item behind the clicked row. ItemAdapter keeps it in itemListener.
     */
    void onItemSelected(XIAdapterItem item);
}
