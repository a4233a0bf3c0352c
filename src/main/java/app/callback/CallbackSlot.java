package app.callback;

/**
 * Holds a single {@link Callback}. A newly set callback is invoked right away when
 * {@link #pendingNotify} is set.
 */
public final class CallbackSlot {
  public boolean busy;

    public boolean pendingNotify;

  public Callback callback;

  /**
   * Sets the callback. Waits while {@link #busy} is set; if the callback changed and
   * {@link #pendingNotify} is set, {@link Callback#onEvent()} is called outside the lock
   * before this method returns.
   */
  public final void setCallback(Callback listener) {
    Callback callback;
    synchronized (this) {
      while (busy) {
        try {
          wait();
        } catch (InterruptedException e) {
          // ignore
        }
      }
      // Setting the same callback again returns early, so it is not notified twice.
      if (this.callback == listener) {
        return;
      }
      this.callback = listener;
      if (!pendingNotify || listener == null) {
        return;
      }
      callback = listener;
    }
    // Runs outside the lock so other threads are not blocked while onEvent runs.
    callback.onEvent();
  }
}
