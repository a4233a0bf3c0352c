/*
 * Runnable that asks the adapter of the FrontActivity held in the owner's target to redraw its
 * data. Every kind value, including unlisted ones, makes the same notifyDataSetChanged call.
 */
package app.ui;

import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.NotifyReceiver;

public final class AdapterRefresher implements Runnable {
  public final int kind;
  public final NotifyReceiver owner;

  public AdapterRefresher(NotifyReceiver notifyReceiver, int i) {
    this.kind = i;
    this.owner = notifyReceiver;
  }

  @Override // java.lang.Runnable
  public final void run() {
    // The owner's target must be a FrontActivity, or the cast in each branch throws
    // ClassCastException.
    switch (this.kind) {
      case 0:
        ((FrontActivity) this.owner.target).adapter.notifyDataSetChanged();
        return;
      case 1:
        ((FrontActivity) this.owner.target).adapter.notifyDataSetChanged();
        return;
      case 2:
        ((FrontActivity) this.owner.target).adapter.notifyDataSetChanged();
        return;
      default:
        ((FrontActivity) this.owner.target).adapter.notifyDataSetChanged();
        return;
    }
  }
}
