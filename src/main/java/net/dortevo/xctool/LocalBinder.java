package net.dortevo.xctool;

import android.os.Binder;

/**
 * Plain Binder that adds nothing but a no-argument constructor.
 */
public final class LocalBinder
    extends
    Binder
{
    public LocalBinder() { super(); }
}
