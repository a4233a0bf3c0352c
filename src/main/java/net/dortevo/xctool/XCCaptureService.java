package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

import static app.media.AppUtils.getPhysicalDisplaySize;
import static app.media.AppUtils.logDebug;
import static app.media.AppUtils.logError;

/**
 * Foreground service that starts screen and microphone capture on its first start command and
 * tears both down in onDestroy. Each half runs only when bit 4 of its config flags is set.
 */
@Keep
public class XCCaptureService extends Service {

    private final static String           TAG = XCCaptureService.class.getSimpleName();

    private final static int              SERVICE_NOTIFICATION_ID = 1001;

    public final static String            CAPTURE_SERVICE_NOTIFICATION = "CAPTURE_SERVICE_NOTIFICATION";
    public final static String            CAPTURE_SERVICE_RESULT_CODE = "CAPTURE_SERVICE_RESULT_CODE";
    public final static String            CAPTURE_SERVICE_RESULT_INTENT = "CAPTURE_SERVICE_RESULT_INTENT";

    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        logDebug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        logDebug(TAG, "onDestroy");

        // stop capture
        logDebug(TAG, "stop capture");

        // video
        logDebug("v", "stop");
        // Teardown uses the same bit 4 test as the start path, then destroys the native virtual
        // video device by its stored id.
        if((XCSettings.getInstance().streamerVideoMedium & 4) != 0) {
            ScreenCaptureManager.getInstance().stopCapture();

            // destroy video device
            {
                logDebug("v", "destroy native virtual display");

                XCXID xcid = new XCXID().setFromString(VirtualDeviceIds.getInstance().streamerDisplayId);

                XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(
                        (short)0,
                        xcid
                );
            }
        }

        // audio
        if((XCSettings.getInstance().streamerAudioMedium & 4) != 0) {
            AudioCapture audio = AudioCapture.getInstance();
            // running is cleared before the thread is joined and the recorder and buffers are
            // released below.
            audio.recording = false;

            if(audio.handlerThread != null) {
                try {
                    logDebug("d", "join thread");
                    // Waits at most 2000 ms. The looper is quit afterwards whether or not the
                    // thread has finished.
                    audio.handlerThread.join(2000L);
                } catch (InterruptedException e) {
                    logError("d", "stop failed on join " + e.getMessage());
                }
                logDebug("d", "quit background thread");
                audio.handlerThread.quit();
                audio.handlerThread = null;
            }

            if(audio.handler != null) {
                logDebug("d", "remove callbacks and messages");
                audio.handler.removeCallbacksAndMessages(null);
                audio.handler = null;
            }

            // A failing stop() is only logged, so release() and the null reset still run.
            if(audio.audioRecord != null) {
                try {
                    logDebug("d", "stop audio capture");
                    audio.audioRecord.stop();
                } catch (Exception e) {
                    logError("d", "exception " + e.getMessage());
                }
                logDebug("d", "release audio capture");
                audio.audioRecord.release();
                audio.audioRecord = null;
            }

            if(audio.outputBuffer != null) {
                logDebug("d", "release capture audio buffer");
                AudioBuffer captureBuffer = audio.outputBuffer;
                ByteBuffer data = (ByteBuffer) captureBuffer.buffer;
                if(data != null) {
                    // clear() only resets position and limit. The bytes stay until the buffer is
                    // no longer referenced.
                    data.clear();
                }
                captureBuffer.buffer = null;
                audio.outputBuffer = null;
            }

            if(audio.inputBuffer != null) {
                logDebug("d", "release result audio buffer");
                AudioBuffer resultBuffer = audio.inputBuffer;
                ByteBuffer data = (ByteBuffer) resultBuffer.buffer;
                if(data != null) {
                    data.clear();
                }
                resultBuffer.buffer = null;
                audio.inputBuffer = null;
            }

            // destroy audio device
            {
                logDebug("v", "destroy native virtual audio");

                XCXID xcid = new XCXID().setFromString(VirtualDeviceIds.getInstance().streamerAudioId);

                XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(
                        (short) 0,
                        xcid
                );
            }
        }
        logDebug("v", "stop success");

        logDebug(TAG, "stop foreground");
        // true also removes the notification shown by startForeground.
        stopForeground(true);

        super.onDestroy();

        logDebug(TAG, "done");
}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        logDebug(TAG, "onStartCommand flags " + flags + " startId " + startId);
        // Only the first start command captures. A later start with a new projection result or
        // notification is ignored.
        if(startId != 1) {
            logDebug(TAG, "already started");
            return START_NOT_STICKY;
        }

        // Every path returns START_NOT_STICKY, so the system never restarts the service with a
        // null intent.
        Notification notify = intent.getParcelableExtra(CAPTURE_SERVICE_NOTIFICATION);
        Intent resultIntent = intent.getParcelableExtra(CAPTURE_SERVICE_RESULT_INTENT);
        int resultCode = intent.getIntExtra(CAPTURE_SERVICE_RESULT_CODE, 0);

        // Without a notification the service cannot go foreground, so nothing is captured.
        if(notify == null) {
            logError(TAG, "not found notify");
            return START_NOT_STICKY;
        }

        int build_ver = Build.VERSION.SDK_INT;

        logDebug(TAG, "build service type value");
        int fsid = 0;

        // The microphone foreground type exists from API 30 and the media projection type from API
        // 29, hence the separate version checks.
        if(build_ver >= Build.VERSION_CODES.R) {
            if (
                    XCSettings.getInstance().enableAudioStreamer &&
                            XCSettings.getInstance().audioEnabled  &&
                            !XCSettings.getInstance().streamerDirection.isNone()
            ) {
                logDebug(TAG, "set microphone type");
                fsid |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            }
        }

        if(build_ver >= Build.VERSION_CODES.Q) {
            if (
                    XCSettings.getInstance().enableVideoStreamer &&
                            XCSettings.getInstance().screenEnabled  &&
                            !XCSettings.getInstance().streamerDirection.isNone()
            ) {
                logDebug(TAG, "set projection type");
                fsid |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
            }
        }

        logDebug(TAG, "start foreground with type "+fsid);
        // fsid may be 0 when neither type applies.
        if(build_ver >= Build.VERSION_CODES.Q) {
            startForeground(SERVICE_NOTIFICATION_ID, notify, fsid);
        } else {
            startForeground(SERVICE_NOTIFICATION_ID, notify);
        }

        // start capture
        XCApplication app = (XCApplication) getApplicationContext();
        logDebug(TAG, "start capture");

        // video capture
        {
            logDebug("v", "start");
            // start video capture
            if(
                    XCSettings.getInstance().screenEnabled &&
                            ((XCSettings.getInstance().streamerVideoMedium & 4) != 0)
            ) {
                ScreenCaptureManager screen = ScreenCaptureManager.getInstance();
                logDebug("J", "start");

                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                if(windowManager == null) {
                    logError("J", "start no window manager");

                    logError(TAG, "failed on start capture");
                    return START_NOT_STICKY;
                }

                Display display = windowManager.getDefaultDisplay();
                XCSize displaySize = getPhysicalDisplaySize(display);
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screen.densityDpi = metrics.densityDpi;

                // The refresh rate is truncated, e.g. 59.94 Hz becomes 59.
                XCVideoResolution resolution = new XCVideoResolution(displaySize.width, displaySize.height,
                        (int) display.getRefreshRate(), 1);
                resolution.rotate2landscape();
                // screenSize and captureSize come from the resolution after rotate2landscape, not
                // from the raw display size.
                screen.screenSize = new XCSize(resolution.size);
                screen.captureSize = new XCSize(screen.screenSize);

                // Each part is created only when absent, so state left on the manager by an
                // earlier run is reused.
                if(screen.projectionCallback == null) {
                    screen.projectionCallback = new ScreenProjectionCallback(screen);
                }
                if(screen.captureThread == null) {
                    screen.captureThread = new HandlerThread("Screen Capture Thread");
                    screen.captureThread.start();
                }
                if(screen.captureHandler == null) {
                    screen.captureHandler = new Handler(screen.captureThread.getLooper());
                }
                screen.context = app;

                // A projection kept from an earlier run is reused. Otherwise the result code and
                // intent from the consent activity are required.
                if(screen.projection == null) {
                    if(resultIntent == null) {
                        logError("J", "start no intent and no projection");

                        logError(TAG, "failed on start capture");
                        return START_NOT_STICKY;
                    }

                    MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                    if(manager == null) {
                        logError("J", "no manager");

                        logError(TAG, "failed on start capture");
                        return START_NOT_STICKY;
                    }
                    screen.projection = manager.getMediaProjection(resultCode, resultIntent);
                }

                MediaProjection projection = screen.projection;
                if(projection == null) {
                    logError("J", "start failed on getMediaProjection");

                    logError(TAG, "failed on start capture");
                    return START_NOT_STICKY;
                }

                // Registered before createVirtualDisplay, since newer Android versions throw when
                // a display is created without a registered callback. A null handler delivers
                // callbacks on the calling thread's looper.
                if(screen.projectionCallback != null) {
                    projection.registerCallback(screen.projectionCallback, null);
                }

                try {
                    if(screen.imageReader == null) {
                        // Holds up to two images. RGBA_8888 is 4 bytes per pixel, e.g. 1920x1080
                        // is 8294400 bytes per image.
                        screen.imageReader = ImageReader.newInstance(screen.screenSize.width, screen.screenSize.height,
                                PixelFormat.RGBA_8888, 2);
                    }
                    if(screen.virtualDisplay == null) {
                        // Images are delivered on the capture thread, not the main thread.
                        screen.imageReader.setOnImageAvailableListener(new ScreenImageListener(screen), screen.captureHandler);
                        logDebug("J", "create android virtual display");
                        screen.virtualDisplay = screen.projection.createVirtualDisplay("ScreenCapture",
                                screen.screenSize.width, screen.screenSize.height, screen.densityDpi,
                                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, screen.imageReader.getSurface(),
                                null, null);
                    }
                } catch (Exception e) {
                    // Exceptions are only logged. The null check below turns a failed creation
                    // into an early return.
                    logError("J", "failed on init virtual display " + e.getLocalizedMessage());
                }

                // This return leaves the service in the foreground, with the projection and
                // capture thread still set.
                if(screen.virtualDisplay == null) {
                    logError("J", "start failed on initVirtualDisplay");

                    logError(TAG, "failed on start capture");
                    return START_NOT_STICKY;
                }
            }
        }

        // audio device
        {
            // start audio capture
            if(XCSettings.getInstance().audioEnabled &&
                    ((XCSettings.getInstance().streamerAudioMedium & 4) != 0)
            ) {
                AudioCapture audio = AudioCapture.getInstance();

                int sampleRate = AudioCapture.getSupportedSampleRate();
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // 16-bit mono is 2 bytes per sample, e.g. 48000 Hz gives 96000 bytes per second.
                int oneSecondSize = sampleRate * 16 / 8;

                // capture chunk: a tenth of a second, rounded up to a multiple of the minimal buffer size
                int chunkSize = oneSecondSize / 10;
                // Example: chunk 9600 bytes and minBufferSize 3840 give 11520 bytes, and a result
                // buffer of 115200.
                int bufferSize = 0;
                while(bufferSize < chunkSize) {
                    bufferSize += minBufferSize;
                }
                audio.chunkSize = bufferSize;
                // The result buffer holds ten capture chunks.
                audio.bufferSize = bufferSize * 10;
                logDebug("d", "min buffer size " + minBufferSize + " one second buffer size " + oneSecondSize);

                audio.recording = true;
                audio.listener = app;

                logDebug("d", "create capture buffer with size " + audio.chunkSize);
                // New buffers replace any left from an earlier run.
                audio.outputBuffer = new AudioBuffer(audio.chunkSize);
                logDebug("d", "create result buffer with size " + audio.bufferSize);
                audio.inputBuffer = new AudioBuffer(audio.bufferSize);

                try {
                    logDebug("d", "create thread");
                    if(audio.handlerThread == null) {
                        audio.handlerThread = new HandlerThread("Audio Capture Thread");
                        audio.handlerThread.start();
                    }

                    logDebug("d", "create handler");
                    if(audio.handler == null) {
                        audio.handler = new Handler(audio.handlerThread.getLooper());
                    }

                    logDebug("d", "create recorder");
                    // The recorder's internal buffer holds one second of audio, larger than each
                    // capture chunk.
                    audio.audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, AudioCapture.getSupportedSampleRate(),
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, oneSecondSize);
                    audio.audioRecord.setRecordPositionUpdateListener(new AudioPositionListener(audio), audio.handler);
                    // The period is counted in frames. A mono 16-bit frame is 2 bytes, so half the
                    // byte size fires once per full capture buffer, e.g. 11520 bytes gives 5760
                    // frames.
                    audio.audioRecord.setPositionNotificationPeriod(audio.chunkSize / 2);
                    audio.audioRecord.startRecording();
                } catch (Exception e) {
                    // Failures are only logged. running stays true and the method still reports
                    // success.
                    logError("d", "audio record exception " + e.getMessage());
                }
            }

        }
        logDebug("v", "start success");

        logDebug(TAG, "success");

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logDebug(TAG, "onBind");
        return mBinder;
    }

}
