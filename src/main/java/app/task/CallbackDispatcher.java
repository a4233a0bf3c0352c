/*
 * Routes a FontResult by type. Type 0 hands it to an AudioBuffer target. Any other type treats the
 * target as a request key: it removes that key's pending callback list from FontLoader's shared
 * map and passes the result to each callback.
 */
package app.task;

import app.ui.items.AudioBuffer;

import java.util.ArrayList;

import app.callback.ResultCallback;
import app.collection.RequestMap;

public final class CallbackDispatcher implements ResultCallback {
    public final int type;

    public final Object target;

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        ArrayList arrayList;
        int i = this.type;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                FontResult font = (FontResult) obj;
                // A missing result is reported as a failure
                if (font == null) {
                    font = new FontResult(-3);
                }
                ((AudioBuffer) obj2).onFontResult(font);
                return;
            default:
                String string = (String) obj2;
                FontResult font2 = (FontResult) obj;
                // The list is looked up and removed under FontLoader.pendingLock, so at most one
                // dispatch can take it; the callbacks then run after the lock is released.
                synchronized (FontLoader.pendingLock) {
                    RequestMap requests = FontLoader.pendingRequests;
                    arrayList = (ArrayList) requests.getOrDefault(string, null);
                    // A missing list means the key was already served or never registered, so no
                    // callback is called.
                    if (arrayList == null) {
                        return;
                    }
                    requests.remove(string);
                }
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    ((ResultCallback) arrayList.get(i2)).accept(font2);
                }
                return;
        }
    }
}
