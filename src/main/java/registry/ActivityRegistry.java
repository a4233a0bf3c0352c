package registry;

import android.app.Activity;

/**
 * Keeps the front activity that was registered last.
 */
public final class ActivityRegistry {
    public static final ActivityRegistry instance = new ActivityRegistry();

    public Activity activity;

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public final void register(Activity activity) {
        this.activity = activity;
    }
}
