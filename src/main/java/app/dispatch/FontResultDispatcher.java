/*
 * Routes a font lookup result by type: type 0 passes the result, or a status -3 result when it is
 * null, to the payload as a listener. Any other type uses the payload as a key into the loader's
 * pending-request map, takes that key's callback list out under the shared lock, and then calls
 * each callback with the same result.
 */
package app.dispatch;

import callback.FontRequestCallback;
import collection.PendingRequestMap;

import java.util.ArrayList;

public final class FontResultDispatcher implements FontRequestCallback {
    public final int type;
    public final Object payload;

    public FontResultDispatcher(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void onResult(Object raw) {
        final int hash = type;
        FontResult result = (FontResult) raw;
        switch (hash) {
            case 0: {
                FontResult fallback = result == null ? new FontResult(-3) : result;
                ((AudioPositionListener) payload).deliverResult(fallback);
                return;
            }
            default: {
                // Take the callbacks waiting on this key, then notify them outside the lock
                Object lock = TypefaceLoader.lock;
                ArrayList callbacks;
                synchronized (lock) {
                    PendingRequestMap pending = TypefaceLoader.pendingRequests;
                    ArrayList list = (ArrayList) pending.getOrDefault((String) payload, null);
                    if (list == null) {
                        // No list for the key means no request is waiting, so nothing is notified.
                        return;
                    }
                    pending.remove((String) payload);
                    callbacks = list;
                }
                // Callbacks run after the lock is released, so a callback can take the lock again
                // without blocking on it.
                for (int idx = 0; idx < callbacks.size(); idx++) {
                    ((FontRequestCallback) callbacks.get(idx)).onResult(result);
                }
                return;
            }
        }
    }
}
