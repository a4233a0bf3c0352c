package net.dortevo.xctool;

import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;

import app.media.AppUtils;

import java.nio.ByteBuffer;

/**
 * Singleton that holds the screen capture XCCaptureService builds: MediaProjection, VirtualDisplay
 * and ImageReader, and the thread the images arrive on. ScreenImageListener pushes the images.
 */
public final class ScreenCaptureManager
{
    public static volatile ScreenCaptureManager instance;
    public XCApplication context;
    public MediaProjection projection;
    public ScreenProjectionCallback projectionCallback;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    public HandlerThread captureThread;
    public Handler captureHandler;
    public XCSize screenSize;
    public XCSize captureSize;
    public int densityDpi;
    // packed RGBA frame handed to the engine, reused while the size stays the same
    public ByteBuffer frameBuffer;

    public static ScreenCaptureManager getInstance()
    {
        if( instance == null )
        {
            synchronized(ScreenCaptureManager.class)
            {
                if( instance == null )
                {
                    instance = new ScreenCaptureManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ends the image thread, then releases the display, the reader and the projection. The fields
     * are cleared first, so a second call finds nothing left to release.
     */
    public final void stopCapture()
    {
        VirtualDisplay display = virtualDisplay;
        ImageReader reader = imageReader;
        MediaProjection mp = projection;
        HandlerThread thread = captureThread;

        AppUtils.logDebug("J", "stop");
        virtualDisplay = null;
        imageReader = null;
        projection = null;
        captureThread = null;
        captureHandler = null;
        frameBuffer = null;

        if( thread != null )
        {
            thread.quitSafely();
        }
        if( display != null )
        {
            display.release();
        }
        if( reader != null )
        {
            reader.setOnImageAvailableListener(null, null);
            reader.close();
        }
        if( mp != null )
        {
            if( projectionCallback != null )
            {
                mp.unregisterCallback(projectionCallback);
            }
            mp.stop();
        }
    }
}
