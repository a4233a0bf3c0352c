package net.dortevo.xctool;

import android.media.projection.MediaProjection;

import app.media.AppUtils;

/**
 * Stops the screen capture when the MediaProjection ends (revoked by the user or the system).
 */
final class ScreenProjectionCallback
    extends MediaProjection.Callback
{
    public final ScreenCaptureManager owner;

    ScreenProjectionCallback(ScreenCaptureManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onStop()
    {
        AppUtils.logDebug("J", "projection stopped");
        owner.stopCapture();
    }
}
