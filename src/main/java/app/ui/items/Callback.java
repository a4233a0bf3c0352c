/*
 * Single no-argument action that dialog button listeners run after closing the dialog.
 */
package app.ui.items;

public interface Callback {
    public void run();
}
