package net.dortevo.xctool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Superclass of XCSinkService; binding is not offered.
 */
public abstract class BaseSinkService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
