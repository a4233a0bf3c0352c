package app.callback;

/**
 * Receiver of the notification delivered by {@link CallbackSlot}.
 */
public interface Callback {
    /**
     * Called on the thread that set it, after the slot's lock is released.
     */
    void onEvent();
}
