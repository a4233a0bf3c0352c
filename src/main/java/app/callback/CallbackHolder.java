package app.callback;

/**
 * Holds the object a later callback acts on (the front screen that the menu's Exit finishes). As a
 * dialog callback (AudioBuffer.callback) it only closes the dialog: run() has nothing more to do.
 */
public final class CallbackHolder implements app.ui.items.Callback {
    public final Object target;

    public CallbackHolder(Object target) {
        this.target = target;
    }

    @Override
    public void run() {
    }
}
