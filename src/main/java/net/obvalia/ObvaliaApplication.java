/*
 * Configures the process-wide XCSettings singleton when the application is created, using stored
 * AppSettings together with fixed values, and then drives the network and screen-capture services.
 * initialize starts the netstream service once. That service registers the notify receiver and
 * binds the action and notify centers, and stopNetstreamService undoes these steps.
 * acceptIncomingConnection checks the audio permission and asks for screen capture. It starts
 * requests with code 1001 for audio and 1000 for capture. onAudioMirrorPermissionResult and
 * onScreenMirrorPermissionResult then either enable streaming and start XCCaptureService, or tear
 * the channel down. XCSettings.subscription is the shared state: when it is non-null, the app is
 * in broadcast mode.
 */
package net.obvalia;

import app.control.AppSettings;
import app.control.NetworkLinkCallback;
import app.control.SettingsStore;
import app.media.AppUtils;
import app.task.FontFamilyResult;
import app.ui.helper.AppHelper;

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
import net.dortevo.xctool.ActivityLifecycleListener;
import net.dortevo.xctool.BindChannel;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.ScreenCaptureManager;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCDirection;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCResult;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;

public class ObvaliaApplication extends XCApplication {

    public String statusText = "";

    public String detailText = "";

    /**
     * Registered for the "net.local.notify.center" action in startNetstreamService and
     * unregistered in stopNetstreamService.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(2, this);

    public final NetworkLinkCallback networkCallback = new NetworkLinkCallback();

    /**
     * Guards the unregister call in stopNetstreamService, which runs only when this flag is true
     * and then resets it to false.
     */
    public boolean networkCallbackRegistered = false;

    /**
     * Of these three flags, only created is changed in this class, and it is set by onCreate.
     */
    public boolean started, resumed, created;

    public ObvaliaApplication() {
        started = false;
        resumed = false;
        created = false;
        // Assigns the inherited lifecycleCallbacks field and passes this application to the
        // listener.
        lifecycleCallbacks = new ActivityLifecycleListener(this);
    }

    @Override
    public final void onCreate() {
        // The device name is read before super.onCreate. It is used for the debug log and as the
        // default user id below.
        String deviceName = AppUtils.getDeviceName();

        super.onCreate();

        created = true;
        AppUtils.logLevel = 0;

        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, onCreate returns before any XCSettings value is configured,
        // although created is already true.
        if (manager == null) {
            AppUtils.logError(TAG, "no window manager");
            return;
        }

        AppUtils.logDebug(TAG, "onCreate with name " + deviceName);

        File dir = new File(getFilesDir(), "/settings/");
        // Maps exists-or-created to 0 and anything else to a negative code for XCResult.failed. A
        // failure is only logged and startup continues.
        if (XCResult.failed(dir.exists() || dir.mkdirs() ? 0 : -98)) {
            AppUtils.logError("v", "failed on createDir createInternalAppSettingsFolder");
        }

        // These are defaults set before the stored settings load; audioEnabled is overwritten just
        // below. enableAudioStreamer stays false until the RECORD_AUDIO permission is confirmed in
        // acceptIncomingConnection or onAudioMirrorPermissionResult.
        XCSettings.getInstance().audioEnabled = true;
        XCSettings.getInstance().enableVideoStreamer = true;
        XCSettings.getInstance().screenEnabled = true;
        XCSettings.getInstance().enableVideoViewer = true;
        XCSettings.getInstance().enableAudioStreamer = false;
        XCSettings.getInstance().enableAudioViewer = true;

        AppSettings settings = SettingsStore.getInstance().loadSettings(this);

        XCSettings.getInstance().audioEnabled = settings.audioEnabled;
        XCSettings.getInstance().viewerVideoDecoder = settings.videoDecoder;
        XCSettings.getInstance().codecProfile = 3;
        XCSettings.getInstance().playbackDelay = settings.playbackDelay;
        XCSettings.getInstance().bitratePolicy = settings.bitratePolicy;
        XCSettings.getInstance().codecLevel = 1;
        XCSettings.getInstance().resolutionProfile = settings.resolutionProfile;

        // Rebuilds the three settings objects from the values now held in XCSettings, so the file
        // saved below matches the live configuration.
        settings.bitratePolicy = new BitrateMode(XCSettings.getInstance().bitratePolicy);
        settings.playbackDelay = new PlaybackDelay(XCSettings.getInstance().playbackDelay);
        settings.resolutionProfile = new ResolutionProfile(XCSettings.getInstance().resolutionProfile);

        // On first run the user id falls back to the device name. Saving it keeps nodeId, which is
        // derived from userId below, the same across launches.
        if (settings.userId.isEmpty()) {
            settings.userId.setFromString(deviceName);
        }

        SettingsStore.saveSettings(this, settings);

        // These pipeline and processor selections are fixed here, and no stored setting overrides
        // them.
        XCSettings.getInstance().audioProvPipe = 1;
        XCSettings.getInstance().audioConsPipe = 1;
        XCSettings.getInstance().videoProvPipe = 1;
        XCSettings.getInstance().videoConsPipe = 2;
        XCSettings.getInstance().audioProvProc0 = 1;
        XCSettings.getInstance().videoProvProc0 = 1;
        XCSettings.getInstance().audioConsProc0 = 11;
        XCSettings.getInstance().videoConsProc0 = 2;
        XCSettings.getInstance().audioProvProc1 = 1;
        XCSettings.getInstance().audioConsProc1 = 1;
        XCSettings.getInstance().videoProvProc1 = 2;
        XCSettings.getInstance().videoConsProc1 = 2;

        // These calls append to the feature lists without clearing them first, unlike castMethods
        // below.
        XCSettings.getInstance().videoFeatures.add(new Pair<>(1, 12));
        XCSettings.getInstance().audioFeatures.add(new Pair<>(1, 104));
        XCSettings.getInstance().audioFeatures.add(new Pair<>(11, 120));
        XCSettings.getInstance().audioFeatures.add(new Pair<>(2, 126));
        XCSettings.getInstance().bitrateMethod = 1094862674;
        XCSettings.getInstance().networkMode = 1094862674;
        // The feature mask is 23 on older systems. From API 30 the 0x20 bit is added, giving 23 |
        // 32 = 55.
        XCSettings.getInstance().features = 23;
        if (Build.VERSION.SDK_INT >= 30) {
            XCSettings.getInstance().features |= 0x20;
        }
        XCSettings.getInstance().discoveryPort = 60149;
        XCSettings.getInstance().interfaceNumber = 10;

        XCSettings.getInstance().streamerVideoMedium = 4;
        XCSettings.getInstance().streamerAudioMedium = 4;
        XCSettings.getInstance().viewerVideoMedium = 4;
        XCSettings.getInstance().viewerAudioMedium = 4;
        XCSettings.getInstance().streamerDirection = new XCDirection(2);
        XCSettings.getInstance().viewerDirection = new XCDirection(1);
        XCSettings.getInstance().binderDirection = new XCDirection(3);

        // sessionId is random for each process start, while nodeId persists through the saved
        // userId.
        XCSettings.getInstance().sessionId = new XCXID().setFromRandom();
        XCSettings.getInstance().systemId = new XCXID().setFromString("obvalia.system");
        XCSettings.getInstance().nodeId = new XCXID(settings.userId);

        new XCCastMethod(1, 1, 0);
        XCCastMethod animOn = new XCCastMethod(0, 2, 1);
        XCCastMethod animOff = new XCCastMethod(1, 2, 0);
        // preferred defaults to animOn. When a subscription is present, its data string is parsed
        // by FontFamilyResult.parseChannelCount and, together with its status, replaces the first
        // two arguments, while the third stays 1.
        XCCastMethod preferred = animOn;

        if (XCSettings.getInstance().subscription != null) {
            preferred = new XCCastMethod(FontFamilyResult.parseChannelCount((String) XCSettings.getInstance().subscription.data),
                    XCSettings.getInstance().subscription.status, 1);
        }

        // After clearing, the list holds exactly two entries in order: animOff first, then
        // preferred.
        XCSettings.getInstance().castMethods.clear();
        XCSettings.getInstance().castMethods.add(animOff);
        XCSettings.getInstance().castMethods.add(preferred);

        // These calls create the three singletons eagerly; their return values are not needed.
        BroadcastManager.getInstance();
        XCCenterNotify.getInstance();
        XCCenterAction.getInstance();
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that initializes this
     * class. That is the thread posted runnables run on.
     */
    public static final Handler mainHandler = new Handler();

    /**
     * On the main thread the runnable finishes before this method returns. From any other thread
     * it is queued and runs later.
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
     * Also clears the subscription and the audio permission flag, so the next accept leaves
     * broadcast mode and checks the permission again.
     */
    public static void stopCaptureService(Context context) {
        AppUtils.logDebug(TAG, "stopCaptureService");
        Intent intent = new Intent(context, XCCaptureService.class);
        // stopService reports true only if a matching service was running.
        boolean done = context.stopService(intent);
        XCSettings.getInstance().subscription = null;
        XCSettings.getInstance().enableAudioStreamer = false;

        AppUtils.logDebug(TAG, "stopCaptureService result " + done);
    }

    public final void acceptIncomingConnection(Activity activity) {
        AppUtils.logDebug(TAG, "acceptIncomingConnection start");
        FontFamilyResult listener = XCSettings.getInstance().subscription;
        // A non-null subscription means broadcast mode. In that mode the channel check in the
        // condition below is skipped.
        boolean broadcastMode = listener != null;

        // Checks whether the capture service is already running.
        boolean captureServiceRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names, so this finds XCCaptureService whether or not this process started
        // it.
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
        // or configured channel.
        if (!captureServiceRunning && (broadcastMode || BroadcastManager.getInstance().isActiveChannel(new XCXID()))) {
            // Input devices are counted only to decide whether audio permission matters. With
            // none, the audio step is skipped entirely.
            AudioDeviceInfo[] inputs = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .getDevices(AudioManager.GET_DEVICES_INPUTS);
            // sessionId and syncId below serve only the debug log line. syncId comes from the
            // first bound or pending channel, and is an empty XCXID when there is none.
            XCXID sessionId = BroadcastManager.getInstance().getFirstActiveSourceID();
            XCXID syncId = null;
            for (Object item : BroadcastManager.getInstance().channels) {
                BindChannel connection = (BindChannel) item;
                if (connection.isBound() || connection.isPending()) {
                    syncId = new XCXID(connection.channelId);
                    break;
                }
            }
            if (syncId == null) {
                syncId = new XCXID();
            }

            AppUtils.logDebug(TAG, "acceptIncomingConnection with session id '" + sessionId.getHexString()
                    + "' sync id '" + syncId.getString() + "' audio inputs count " + inputs.length);

            // A permission value of 0 is PackageManager.PERMISSION_GRANTED. If it is denied, the
            // method asks with request code 1001 and returns without building a capture intent,
            // even when the request throws. When audio is disabled or no input exists,
            // enableAudioStreamer keeps its current value.
            if (XCSettings.getInstance().audioEnabled && inputs.length != 0) {
                AppUtils.logDebug(TAG, "acceptIncomingConnection audio enabled");
                int permission = AppUtils.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
                AppUtils.logDebug(TAG, "acceptIncomingConnection perm " + permission);
                XCSettings.getInstance().enableAudioStreamer = permission == 0;
                if (!XCSettings.getInstance().enableAudioStreamer) {
                    try {
                        AppUtils.logDebug(TAG, "acceptIncomingConnection request audio permissions");
                        AppUtils.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1001);
                    } catch (Exception exception) {
                        AppUtils.logError(TAG,
                                "acceptIncomingConnection failed on request permissions " + exception.getLocalizedMessage());
                    }
                    return;
                }
            }

            AppUtils.logDebug(TAG, "acceptIncomingConnection get capture intent");
            // A capture intent is built only when screen capture is enabled and the medium flag
            // checked below is set. Otherwise captureIntent stays null and only a warning is
            // logged.
            boolean captureIntentEnabled = XCSettings.getInstance().screenEnabled;
            Intent captureIntent = null;
            // Bit 4 of streamerVideoMedium must be set; onCreate sets it to 4.
            if (captureIntentEnabled && (XCSettings.getInstance().streamerVideoMedium & 4) != 0) {
                ScreenCaptureManager.getInstance();
                AppUtils.logDebug("J", "getIntent test flag false");
                if (Build.VERSION.SDK_INT >= 34) {
                    // From API 34 this configuration lets the user choose between capturing the
                    // whole display or a single app.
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
                // The result of request code 1000 carries the projection grant that
                // onScreenMirrorPermissionResult forwards to the capture service.
                activity.startActivityForResult(captureIntent, 1000);
                return;
            }
            AppUtils.logWarning(TAG, "acceptIncomingConnection no capture intent");
        }
        AppUtils.logDebug(TAG, "acceptIncomingConnection exit");
    }

    /**
     * This flag makes initialize start the netstream service only once. stopNetstreamService does
     * not reset it, so a later initialize call does nothing.
     */
    public boolean initialized = false;

    public final void initialize() {
        String result = "already initialized";

        if (!initialized) {
            AppUtils.logDebug(TAG, "initialize");

            this.startNetstreamService();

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
        // The receiver is registered before the service starts, and stopNetstreamService
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));

        boolean tvDevice = XCApplication.isTelevision(this);

        // The notification is built against FrontTVActivity on television devices and against
        // FrontActivity on all others.
        intent.putExtra("NETSTREAM_SERVICE_NOTIFICATION", AppHelper.buildNetworkNotification(this,
                (tvDevice)? (FrontTVActivity.class) : (FrontActivity.class)));

        ComponentName name;
        try {
            // startService throws IllegalStateException when the app may not start services, for
            // example while in the background. The catch posts status hint key 32 with value 17
            // and returns before either center is bound.
            name = startService(intent);
        } catch (IllegalStateException exception) {
            SparseArray<Object> hints = new SparseArray<>();
            AppUtils.logDebug(TAG, "illegal state exception " + exception.getMessage());
            hints.put(32, 17);
            AppHelper.putDeviceStatus(this.getApplicationContext(), hints);
            return;
        }

        // startService returns null when no matching service exists.
        AppUtils.logDebug(TAG, "start name " + ((name != null)? (name.toString()) : ("Not started service")));

        XCCenterAction.getInstance().bindService(this);
        XCCenterNotify.getInstance().bindService(this);
    }

    public final void stopNetstreamService() {
        AppUtils.logDebug(TAG, "stopNetstreamService");

        // The network callback is unregistered only on API 30 and above and only when it is
        // flagged as registered.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && networkCallbackRegistered) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        }

        // Teardown runs in reverse order of startup: the receiver is removed first, then both
        // centers are unbound and released, and finally the service is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);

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
        // error starts as true and serves as the unbind flag on cancel. It becomes false only when
        // a session is found and reported below.
        boolean error = true;
        // A cancelled capture prompt tears everything down: it stops the capture service, clears
        // the subscription, unbinds the default channel and stops the broadcast.
        if (resultCode == Activity.RESULT_CANCELED) {
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult stop capture service");
            stopCaptureService(this);
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult unbind");
            BroadcastManager.getInstance().unbindChannel(new XCXID(), error);
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult stop broadcast");
            BroadcastManager.getInstance().stopBroadcast();
        } else {
            if (XCSettings.getInstance().subscription == null) {
                // With no subscription and a BroadcastManager state of 0, a granted result is
                // dropped without starting capture. The log line labels this case a timed-out
                // connection.
                if (BroadcastManager.getInstance().state == 0) {
                    AppUtils.logDebug(TAG, "screenMirrorPermissionResult timeout connection");
                    return;
                }
            }
            AppUtils.logDebug(TAG, "screenMirrorPermissionResult try to start capture");

            AppUtils.logDebug(TAG, "startCaptureService");
            Intent serviceIntent = new Intent(this, XCCaptureService.class);
            boolean serviceStarted = true;

            boolean isTvDevice = XCApplication.isTelevision(this);

            serviceIntent.putExtra("CAPTURE_SERVICE_NOTIFICATION", AppHelper.buildCaptureNotification(this,
                    (isTvDevice)? (FrontTVActivity.class) : (FrontActivity.class)));

            // The capture service receives the projection grant as these two extras, together with
            // the notification built above.
            serviceIntent.putExtra("CAPTURE_SERVICE_RESULT_INTENT", data);

            serviceIntent.putExtra("CAPTURE_SERVICE_RESULT_CODE", resultCode);

            ComponentName name = null;
            try {
                name = startService(serviceIntent);
            } catch (IllegalStateException ex) {
                // A failed start posts two status hints, key 32 with value 17 and then with value
                // 18. It then stops the capture service and unbinds the default channel with the
                // error flag set, and the channel is not bound afterward.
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
                BroadcastManager.getInstance().unbindChannel(new XCXID(), true);

                serviceStarted = false;
            }

            if (serviceStarted) {
                AppUtils.logDebug(TAG, "startCaptureService service name " + ((name != null) ?
                        (name.toString()) : ("Not started service")));
                BroadcastManager.getInstance().bindChannel(new XCXID());
            }

            // After a failed start stopCaptureService has cleared subscription, so this block
            // also runs then.
            if (XCSettings.getInstance().subscription == null) {
                // A status is reported only when a session exists for the first active source. Key
                // 2 then carries error, which is false at that point. With no session, nothing is
                // published.
                XCXID localId = BroadcastManager.getInstance().getFirstActiveSourceID();
                XCXID remoteId = BroadcastManager.getInstance().getFirstActiveBindID();
                SessionInfo session = XCCenterNotify.getInstance().getSession(localId);
                SparseArray<Object> hints = new SparseArray<>();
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
     * A cancelled result tears down the same way as the screen case. A granted result only enables
     * the audio streamer and leaves starting capture to a later call.
     */
    public final void onAudioMirrorPermissionResult(int resultCode) {
        AppUtils.logDebug(TAG, "audioMirrorPermissionResult resultCode " + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult stop capture service");
            stopCaptureService(this);
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult unbind");
            BroadcastManager.getInstance().unbindChannel(new XCXID(), true);
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult stop broadcast");
            BroadcastManager.getInstance().stopBroadcast();
        } else {
            AppUtils.logDebug(TAG, "audioMirrorPermissionResult permissions granted");
            XCSettings.getInstance().enableAudioStreamer = true;
        }
    }
}
