/*
 * Receives the position and ItemResult of a tapped list row.
 */
package app.ui.items;

public interface ItemCallback {
    void onItemClick(int position, ItemResult item);
}
