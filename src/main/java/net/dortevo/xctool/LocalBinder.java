package net.dortevo.xctool;

import android.os.Binder;

/**
 * Plain Binder of the local services; XCNetstreamService hands itself over in service.
 */
public final class LocalBinder
    extends
    Binder
{
    public XCNetstreamService service;

    public LocalBinder() { super(); }

    public LocalBinder(XCNetstreamService service) { super(); this.service = service; }
}
