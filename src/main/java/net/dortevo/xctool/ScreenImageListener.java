package net.dortevo.xctool;

import android.media.Image;
import android.media.ImageReader;

import app.media.AppUtils;

import java.nio.ByteBuffer;

/**
 * Takes each captured screen image from the ImageReader, packs its rows into one RGBA buffer and
 * pushes it to the engine as the video stream, like AudioPositionListener does for the sound.
 */
final class ScreenImageListener
    implements ImageReader.OnImageAvailableListener
{
    public final ScreenCaptureManager owner;

    ScreenImageListener(ScreenCaptureManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onImageAvailable(ImageReader reader)
    {
        Image image;

        try
        {
            image = reader.acquireLatestImage();
        }
        catch( Exception e )
        {
            AppUtils.logError("J", "failed on acquireLatestImage " + e.getMessage());
            return;
        }
        if( image == null )
        {
            return;
        }

        try
        {
            if( owner.context == null || !owner.context.streamStarted )
            {
                AppUtils.logDebug("J", "video stream not started");
                return;
            }

            BroadcastManager manager = BroadcastManager.getInstance();
            // Below state 2 nothing is bound.
            if( manager.state < 2 )
            {
                AppUtils.logVerbose("J", "not active");
                return;
            }

            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer source = plane.getBuffer();
            int width = image.getWidth();
            int height = image.getHeight();
            int rowSize = width * plane.getPixelStride();
            int rowStride = plane.getRowStride();
            int length = rowSize * height;

            ByteBuffer data = owner.frameBuffer;
            if( data == null || data.capacity() != length )
            {
                data = ByteBuffer.allocateDirect(length);
                owner.frameBuffer = data;
            }
            data.clear();
            // Rows may carry padding (rowStride > rowSize); only the pixels are copied.
            for( int row = 0; row < height; row++ )
            {
                ByteBuffer line = source.duplicate();
                line.limit(row * rowStride + rowSize);
                line.position(row * rowStride);
                data.put(line);
            }
            data.rewind();

            XCMediaPush pushInfo = new XCMediaPush();
            XCVideoInfo videoInfo = new XCVideoInfo();

            // -1 leaves the timestamps and duration unset; type 1 selects the video stream.
            pushInfo.pts = -1L;
            pushInfo.dts = -1L;
            pushInfo.duration = -1L;
            pushInfo.rotation = 0;
            pushInfo.type = 1;

            XCXID streamId = manager.getStreamID(pushInfo.type, manager.state == 3);
            int ret = XCCenterAction.getInstance().mediaVideoPushBuffer(streamId, data, length, pushInfo, videoInfo);
            if( ret != 0 )
            {
                AppUtils.logError("J", "failed on sourceVideoPush");
            }
        }
        finally
        {
            image.close();
        }
    }
}
