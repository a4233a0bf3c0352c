/*
 * Runnable that clears the ids held by the receiver's HomeFragment target and then refreshes its
 * items; every kind takes the same path. Resetting before refreshItems makes the info action show
 * the overview text unless a broadcast is running.
 */
package app.tv.ui;

import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCXID;

public final class SessionResetTask implements Runnable {
    public SessionResetTask(final NotifyReceiver owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            default:
                NotifyReceiver receiver = this.owner;
                ((HomeFragment)receiver.target).sessionId = new XCXID();
                ((HomeFragment)receiver.target).deviceId = new XCXID();
                ((HomeFragment)receiver.target).refreshItems();
        }
    }

    public final int kind;
    public final NotifyReceiver owner;
}
