package app.ui.callbacks;

import net.dortevo.xctool.NotifyReceiver;
import net.obvalia.mobile.FrontActivity;

/**
 * A runnable that refreshes the grid adapter of the front screen.
 */
public final class AdapterRefreshTask implements Runnable {
    public final int selector; 
    public final NotifyReceiver holder;  

    /**
     * Creates the refresh task for the given holder.
     */
    public AdapterRefreshTask(NotifyReceiver target, int id) {
        this.selector = id;
        this.holder = target;
    }

    /**
     * Every selector runs the same refresh. holder.target must be a FrontActivity.
     */
    @Override 
    public final void run() {
        switch (selector) {
            case 0:
            case 1:
            case 2:
            default: {
                // Rebind the grid contents
                ((FrontActivity) holder.target).gridAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
