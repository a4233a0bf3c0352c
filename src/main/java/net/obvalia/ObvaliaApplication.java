package net.obvalia;

import app.control.AppSettings;
import app.control.NetworkLinkCallback;
import app.control.NotifyReceiver;
import app.control.SettingsStore;
import app.dispatch.ProductClickListener;
import app.ui.helper.AppHelper;
import app.util.AppUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;
import net.dortevo.xctool.AppStateWatcher;
import net.dortevo.xctool.BitratePolicy;
import net.dortevo.xctool.CaptureConfig;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.MediaHelper;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.ScreenCaptureIntents;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCDirection;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCResult;
import net.dortevo.xctool.XCXID;

/**
 * Application that holds the capture configuration, starts the netstream service and drives the
 * screen and audio permission flow.
 */
public class ObvaliaApplication extends XCApplication {

    public String statusText = "";

    public String detailText = "";

    public final NotifyReceiver notifyReceiver = new NotifyReceiver(0, this);

    public final NetworkLinkCallback networkCallback = new NetworkLinkCallback();

    /**
     * Guards the unregister in stopNetstreamService, which happens only while this is true.
     */
    public boolean networkCallbackRegistered = false;

    public ObvaliaApplication() {
        started = false;
        resumed = false;
        created = false;
        stateWatcher = new AppStateWatcher(this);
    }

    @Override
    public final void onCreate() {
        String deviceName = AppUtils.getDeviceName();

        super.onCreate();

        created = true;
        AppUtils.logLevel = 0;

        // Without a window manager onCreate returns here, so none of the capture configuration
        // below is applied.
        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            AppUtils.logError(TAG, "no window manager");
            return;
        }

        AppUtils.logDebug(TAG, "onCreate with name " + deviceName);

        File dir = new File(getFilesDir(), "/settings/");
        // A missing settings folder that cannot be created maps to -98; the failure is only logged
        // and start-up continues.
        if (XCResult.failed(dir.exists() || dir.mkdirs() ? 0 : -98)) {
            AppUtils.logError("v", "failed on createDir createInternalAppSettingsFolder");
        }

        // These are defaults only; the loaded settings overwrite audioEnabled just below.
        CaptureConfig.getInstance().audioEnabled = true;
        CaptureConfig.getInstance().videoEnabled = true;
        CaptureConfig.getInstance().captureIntentEnabled = true;
        CaptureConfig.getInstance().overlayEnabled = true;
        CaptureConfig.getInstance().audioPermissionGranted = false;
        CaptureConfig.getInstance().notificationEnabled = true;

        AppSettings settings = SettingsStore.getInstance().loadSettings(this);

        CaptureConfig.getInstance().audioEnabled = settings.audioEnabled;
        CaptureConfig.getInstance().videoDecoder = settings.videoDecoder;
        CaptureConfig.getInstance().codecProfile = 3;
        CaptureConfig.getInstance().playbackDelay = settings.playbackDelay;
        CaptureConfig.getInstance().bitratePolicy = settings.bitratePolicy;
        CaptureConfig.getInstance().codecLevel = 1;
        CaptureConfig.getInstance().resolutionProfile = settings.resolutionProfile;

        settings.bitratePolicy = new BitratePolicy(CaptureConfig.getInstance().bitratePolicy);
        settings.playbackDelay = new PlaybackDelay(CaptureConfig.getInstance().playbackDelay);
        settings.resolutionProfile = new ResolutionProfile(CaptureConfig.getInstance().resolutionProfile);

        // An empty user id falls back to the device name, and saving makes the next load see it.
        if (settings.userId.isEmpty()) {
            settings.userId.setFromString(deviceName);
        }

        SettingsStore.saveSettings(this, settings);

        CaptureConfig.getInstance().videoFormat = 1;
        CaptureConfig.getInstance().audioFormat = 1;
        CaptureConfig.getInstance().containerFormat = 1;
        CaptureConfig.getInstance().bitrateMode = 2;
        CaptureConfig.getInstance().frameRate = 1;
        CaptureConfig.getInstance().sampleRate = 1;
        CaptureConfig.getInstance().colorFormat = 11;
        CaptureConfig.getInstance().channelCount = 2;
        CaptureConfig.getInstance().qualityLevel = 1;
        CaptureConfig.getInstance().profileLevel = 1;
        CaptureConfig.getInstance().keyFrameInterval = 2;
        CaptureConfig.getInstance().maxBitrateMode = 2;

        CaptureConfig.getInstance().videoProfiles.add(new Pair<>(1, 12));
        CaptureConfig.getInstance().audioProfiles.add(new Pair<>(1, 104));
        CaptureConfig.getInstance().audioProfiles.add(new Pair<>(11, 120));
        CaptureConfig.getInstance().audioProfiles.add(new Pair<>(2, 126));
        CaptureConfig.getInstance().fourCcVideo = 1094862674;
        CaptureConfig.getInstance().fourCcAudio = 1094862674;
        CaptureConfig.getInstance().pixelFlags = 23;
        // On API 30 and later bit 0x20 is added, giving 23 | 0x20 = 55.
        if (Build.VERSION.SDK_INT >= 30) {
            CaptureConfig.getInstance().pixelFlags |= 0x20;
        }
        CaptureConfig.getInstance().port = 60149;
        CaptureConfig.getInstance().fps = 10;

        CaptureConfig.getInstance().captureFlags = 4;
        CaptureConfig.getInstance().encoderFlags = 4;
        CaptureConfig.getInstance().decoderFlags = 4;
        CaptureConfig.getInstance().mixFlags = 4;
        CaptureConfig.getInstance().sourceDirection = new XCDirection(2);
        CaptureConfig.getInstance().targetDirection = new XCDirection(1);
        CaptureConfig.getInstance().replyDirection = new XCDirection(3);

        CaptureConfig.getInstance().sessionId = new XCXID().setFromRandom();
        CaptureConfig.getInstance().systemId = new XCXID().setFromString("obvalia.system");
        CaptureConfig.getInstance().localSessionId = new XCXID(settings.userId);

        new XCCastMethod(1, 1, 0);
        XCCastMethod animOn = new XCCastMethod(0, 2, 1);
        XCCastMethod animOff = new XCCastMethod(1, 2, 0);
        XCCastMethod preferred = animOn;

        if (CaptureConfig.getInstance().clickListener != null) {
            preferred = new XCCastMethod(ProductClickListener.parseChannelIndex((String) CaptureConfig.getInstance().clickListener.value),
                    CaptureConfig.getInstance().clickListener.state, 1);
        }

        // Clearing first keeps a repeated onCreate from adding duplicates; the list ends as
        // animOff then the preferred method.
        CaptureConfig.getInstance().castMethods.clear();
        CaptureConfig.getInstance().castMethods.add(animOff);
        CaptureConfig.getInstance().castMethods.add(preferred);

        // Touching the singletons here creates them during application start.
        MediaHelper.getInstance();
        XCCenterNotify.getInstance();
        XCCenterAction.getInstance();
    }

    /**
     * A Handler built with no looper binds to the looper of the thread that initializes this
     * class.
     */
    public static final Handler mainHandler = new Handler();

    /**
     * Runs inline on the main thread; from any other thread it is only queued, so it may not have
     * run when this returns.
     */
    public static void runOnMainThread(ObvaliaApplication app, Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static final String TAG = "ObvaliaApplication";

    /**
     * Also clears the click listener and the audio permission flag, so the next accept leaves
     * broadcast mode and checks the permission again.
     */
    public static void stopCaptureService(Context context) {
        AppUtils.logDebug(TAG, "stopCaptureService");
        Intent intent = new Intent(context, XCCaptureService.class);
        boolean done = context.stopService(intent);
        CaptureConfig.getInstance().clickListener = null;
        CaptureConfig.getInstance().audioPermissionGranted = false;

        AppUtils.logDebug(TAG, "stopCaptureService result " + done);
    }

    public final void acceptIncomingConnection(Activity activity) {
        AppUtils.logDebug(TAG, "acceptIncomingConnection start");
        ProductClickListener listener = CaptureConfig.getInstance().clickListener;
        boolean broadcastMode = listener != null;

        // Checks whether the capture service is already running.
        boolean captureServiceRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for XCCaptureService among the running services; a running one means no new
        // capture is requested.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (XCCaptureService.class.getName().equals(info.service.getClassName())) {
                captureServiceRunning = true;
                break;
            }
        }

        if (captureServiceRunning) {
            AppUtils.logDebug(TAG, "acceptIncomingConnection already with capture service");
        }
        if (broadcastMode) {
            AppUtils.logDebug(TAG, "acceptIncomingConnection broadcast mode");
        }

        // Continues only with no capture service running and either broadcast mode or a bound
        // session.
        if (!captureServiceRunning && (broadcastMode || MediaHelper.getInstance().isSessionBound(new XCXID()))) {
            AudioDeviceInfo[] inputs = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .getDevices(AudioManager.GET_DEVICES_INPUTS);
            XCXID sessionId = MediaHelper.getInstance().getSessionId();
            XCXID syncId = null;
            // The sync id comes from the first connected or connecting entry; with none it stays
            // an empty XCXID.
            for (Object item : MediaHelper.getInstance().connections) {
                ConnectionInfo connection = (ConnectionInfo) item;
                if (connection.isConnected() || connection.isConnecting()) {
                    syncId = new XCXID(connection.id);
                    break;
                }
            }
            if (syncId == null) {
                syncId = new XCXID();
            }

            AppUtils.logDebug(TAG, "acceptIncomingConnection with session id '" + sessionId.getHexString()
                    + "' sync id '" + syncId.getString() + "' audio inputs count " + inputs.length);

            // Audio permission is checked only when audio is enabled and at least one input device
            // exists.
            if (CaptureConfig.getInstance().audioEnabled && inputs.length != 0) {
                AppUtils.logDebug(TAG, "acceptIncomingConnection audio enabled");
                int permission = AppUtils.checkPermission(this, "android.permission.RECORD_AUDIO");
                AppUtils.logDebug(TAG, "acceptIncomingConnection perm " + permission);
                // A permission check result of 0 means granted.
                CaptureConfig.getInstance().audioPermissionGranted = permission == 0;
                if (!CaptureConfig.getInstance().audioPermissionGranted) {
                    try {
                        AppUtils.logDebug(TAG, "acceptIncomingConnection request audio permissions");
                        AppUtils.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1001);
                    } catch (Exception exception) {
                        AppUtils.logError(TAG,
                                "acceptIncomingConnection failed on request permissions " + exception.getLocalizedMessage());
                    }
                    // Returns without asking for the capture intent; the flow stops until a later
                    // call.
                    return;
                }
            }

            AppUtils.logDebug(TAG, "acceptIncomingConnection get capture intent");
            boolean captureIntentEnabled = CaptureConfig.getInstance().captureIntentEnabled;
            Intent captureIntent = null;
            // Bit 4 of captureFlags must be set; onCreate sets captureFlags to 4.
            if (captureIntentEnabled && (CaptureConfig.getInstance().captureFlags & 4) != 0) {
                ScreenCaptureIntents.getInstance();
                AppUtils.logDebug("J", "getIntent test flag false");
                if (Build.VERSION.SDK_INT >= 34) {
                    // From API 34 the request lets the user choose what to share.
                    MediaProjectionConfig config = MediaProjectionConfig.createConfigForUserChoice();
                    MediaProjectionManager projectionManager =
                            (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    if (projectionManager != null) {
                        AppUtils.logDebug("J", "getIntent create screen capture intent with config");
                        captureIntent = projectionManager.createScreenCaptureIntent(config);
                    } else {
                        AppUtils.logError("J", "getIntent failed on getSystemService PROJECTION");
                    }
                } else {
                    MediaProjectionManager projectionManager =
                            (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    if (projectionManager != null) {
                        AppUtils.logDebug("J", "getIntent create screen capture intent");
                        captureIntent = projectionManager.createScreenCaptureIntent();
                    } else {
                        AppUtils.logError("J", "getIntent failed on getSystemService PROJECTION");
                    }
                }
            }

            if (captureIntent != null) {
                AppUtils.logDebug(TAG, "acceptIncomingConnection start activity for result");
                // The activity receives the outcome under request code 1000.
                activity.startActivityForResult(captureIntent, 1000);
                return;
            }
            AppUtils.logWarning(TAG, "acceptIncomingConnection no capture intent");
        }
        AppUtils.logDebug(TAG, "acceptIncomingConnection exit");
    }

    public boolean initialized = false;

    /**
     * Runs the start-up only once per process.
     */
    public final void initialize() {
        String result = "already initialized";

        if (!initialized) {
            AppUtils.logDebug(TAG, "initialize");

            this.startNetstreamService();

            // Set even when startNetstreamService returned after a refused start, so a later call
            // does not retry.
            initialized = true;
            result = "initialize done";
        }

        AppUtils.logDebug(TAG, result);
    }

    public final void startNetstreamService() {
        AppUtils.logDebug(TAG, "startNetstreamService");
        Intent intent = new Intent(this, XCNetstreamService.class);

        AppUtils.logDebug(TAG, "register receiver");
        XCCenterNotify.getInstance();
        // The receiver is registered before the service starts and stays registered if the start
        // fails.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));

        boolean tvDevice = XCApplication.isTvDevice(this);

        intent.putExtra("NETSTREAM_SERVICE_NOTIFICATION", AppHelper.buildNetworkNotification(this,
                (tvDevice)? (FrontTVActivity.class) : (FrontActivity.class)));

        ComponentName name;
        // startService can throw IllegalStateException when the app may not start services, for
        // example from the background.
        try {
            name = startService(intent);
        } catch (IllegalStateException exception) {
            SparseArray<Object> hints = new SparseArray<>();
            AppUtils.logDebug(TAG, "illegal state exception " + exception.getMessage());
            // The refusal is reported as status 17 under key 32, and the center services are not
            // bound.
            hints.put(32, 17);
            AppHelper.putDeviceStatus(this.getApplicationContext(), hints);
            return;
        }

        AppUtils.logDebug(TAG, "start name " + ((name != null)? (name.toString()) : ("Not started service")));

        XCCenterAction.getInstance().bindService(this);
        XCCenterNotify.getInstance().bindService(this);
    }

    public final void stopNetstreamService() {
        AppUtils.logDebug(TAG, "stopNetstreamService");

        // Unregistering a callback that is not registered throws, so the flag is checked and then
        // cleared.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && networkCallbackRegistered) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);

        // Each center is unbound before it is released.
        XCCenterAction.getInstance().unbindService(this);
        XCCenterAction.getInstance().release();
        XCCenterNotify.getInstance().unbindService(this);
        XCCenterNotify.getInstance().release();

        Intent intent = new Intent(this, XCNetstreamService.class);

        boolean stopped = stopService(intent);

        AppUtils.logDebug(TAG, "stop result " + stopped);
    }

    public final void onScreenMirrorPermissionResult(int resultCode, Intent data) {
        AppUtils.logDebug(TAG, "screenMirrorPermissionResult resultCode " + resultCode);
        boolean error = true;
        // A cancelled screen permission tears down the capture service, session and broadcast.
        if (resultCode == Activity.RESULT_CANCELED) {
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult stop capture service");
            stopCaptureService(this);
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult unbind");
            MediaHelper.getInstance().unbindSession(new XCXID(), error);
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult stop broadcast");
            MediaHelper.getInstance().stopBroadcast();
        } else {
            // Outside broadcast mode, with no connection left, no capture is started.
            if (CaptureConfig.getInstance().clickListener == null) {
                if (MediaHelper.getInstance().connectionCount == 0) {
                    AppUtils.logDebug(TAG, "screenMirrorPermissionResult timeout connection");
                    return;
                }
            }
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult try to start capture");

            AppUtils.logDebug(TAG, "startCaptureService");
            Intent serviceIntent = new Intent(this, XCCaptureService.class);
            boolean serviceStarted = true;

            boolean isTvDevice = XCApplication.isTvDevice(this);

            serviceIntent.putExtra("CAPTURE_SERVICE_NOTIFICATION", AppHelper.buildCaptureNotification(this,
                    (isTvDevice)? (FrontTVActivity.class) : (FrontActivity.class)));

            // The projection result data and code go to the service in extras.
            serviceIntent.putExtra("CAPTURE_SERVICE_RESULT_INTENT", data);

            serviceIntent.putExtra("CAPTURE_SERVICE_RESULT_CODE", resultCode);

            ComponentName name = null;
            try {
                name = startService(serviceIntent);
            } catch (IllegalStateException ex) {
                // A refused start reports status 17 and then 18, then stops capture and unbinds
                // the session.
                SparseArray<Object> hints = new SparseArray<>();
                AppUtils.logDebug(TAG, "startCaptureService illegal state exception " + ex.getMessage());
                hints.put(32, 17);

                AppHelper.putDeviceStatus(this, hints);

                hints = new SparseArray<>();
                hints.put(32, 18);
                Context context = this.getApplicationContext();
                AppHelper.putDeviceStatus(context, hints);

                AppUtils.logDebug(TAG, "screenMirrorPermissionResult stop capture service");
                stopCaptureService(this);
                AppUtils.logDebug(TAG, "screenMirrorPermissionResult unbind");
                MediaHelper.getInstance().unbindSession(new XCXID(), true);

                serviceStarted = false;
            }

            if (serviceStarted) {
                AppUtils.logDebug(TAG, "startCaptureService service name " + ((name != null) ?
                        (name.toString()) : ("Not started service")));
            }

            // After a failed start stopCaptureService has cleared clickListener, so this block
            // also runs then.
            if (CaptureConfig.getInstance().clickListener == null) {
                XCXID localId = MediaHelper.getInstance().getSessionId();
                XCXID remoteId = MediaHelper.getInstance().getSyncId();
                SessionInfo session = XCCenterNotify.getInstance().getSession(localId);
                SparseArray<Object> hints = new SparseArray<>();
                // Status is reported only when a session exists for the local id, with the error
                // flag set to false.
                if (session != null) {
                    error = false;
                    hints.put(32, 0);
                    hints.put(5, AppHelper.describeChannel(this, remoteId));
                    hints.put(3, 3);
                    hints.put(0, AppUtils.buildFullName(session));
                    hints.put(2, error);
                    Context context = this.getApplicationContext();
                    AppHelper.putDeviceStatus(context, hints);
                }
            }
        }
    }

    /**
     * Cancelling tears capture down; granting only records the permission and does not restart the
     * connection flow.
     */
    public final void onAudioMirrorPermissionResult(int resultCode) {
        AppUtils.logDebug(TAG, "audioMirrorPermissionResult resultCode " + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult stop capture service");
            stopCaptureService(this);
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult unbind");
            MediaHelper.getInstance().unbindSession(new XCXID(), true);
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult stop broadcast");
            MediaHelper.getInstance().stopBroadcast();
        } else {
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult permissions granted");
            CaptureConfig.getInstance().audioPermissionGranted = true;
        }
    }
}
