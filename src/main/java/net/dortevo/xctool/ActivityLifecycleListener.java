/*
 * Keeps the foreground flag of the XCApplication it is built with up to date: a started or resumed
 * activity sets the flag, and a paused activity clears it. Every other lifecycle event is ignored.
 */
package net.dortevo.xctool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleListener
    implements Application.ActivityLifecycleCallbacks
{
    public final XCApplication app;

    public ActivityLifecycleListener(XCApplication app)
    {
        super();
        this.app = app;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) { }
    @Override
    public final void onActivityStarted(Activity activity)
    {
        app.foreground = true;
    }
    @Override
    public final void onActivityResumed(Activity activity)
    {
        app.foreground = true;
    }
    @Override
    public final void onActivityPaused(Activity activity)
    {
        // The flag is cleared on pause rather than on stop. It therefore drops as soon as any
        // activity loses focus, until the next activity resumes.
        app.foreground = false;
    }
    @Override
    public final void onActivityStopped(Activity activity) { }
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
    @Override
    public final void onActivityDestroyed(Activity activity) { }
}
