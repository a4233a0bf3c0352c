/*
 * Keeps the started flag of an AvatarField in step with a lifecycle owner's start and stop events.
 */
package app.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ForegroundObserver implements LifecycleEventObserver {

    public final AvatarField owner;

    /**
     * The field is held for the observer's lifetime and written on each start or stop event;
     * between those events it keeps its last value, so it stays true through ON_PAUSE.
     */
    public ForegroundObserver(AvatarField owner) {
        this.owner = owner;
    }

    // Marks the owner as started between ON_START and ON_STOP; other events are ignored.
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        AvatarField field = this.owner;
        boolean started;
        if (event == Lifecycle.Event.ON_START) {
            started = true;
        } else if (event != Lifecycle.Event.ON_STOP) {
            return;
        } else {
            started = false;
        }
        field.started = started;
    }
}
