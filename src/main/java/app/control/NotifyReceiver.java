/*
 * Routes local notify broadcasts to one target, chosen at construction by kind, which also fixes
 * how target is cast. Kind 0 is the application, 1 to 12 are mobile and TV activities, presenters
 * and a settings listener, 13 is the center helper, and any other value is the netstream service.
 * Each branch reads the integer NOTIFY extra and pulls the extras that notify needs. It drops the
 * intent when one is missing or when the session or channel is not the one the target shows, and
 * otherwise mostly posts a task to the target's main or UI thread. Kind 13 goes through
 * handleCenterNotify, which updates the helper's session list before forwarding, so the screens
 * see sessions whose channel list is already filled or cleared.
 */
package app.control;

import app.dispatch.DispatchRunnable;
import app.dispatch.StateRunnable;
import app.dispatch.UiUpdateTask;

import app.ui.helper.AppHelper;

import app.util.AppUtils;

import app.ui.callbacks.AdapterRefreshTask;
import app.ui.callbacks.FontResult;
import app.ui.callbacks.ItemStatusInfo;
import app.ui.callbacks.MediaSessionActivity;
import app.ui.callbacks.VideoActivityTask;
import app.ui.callbacks.VideoSessionTask;

import app.tv.ui.GridUpdateTask;
import app.tv.ui.InfoPresenter;
import app.tv.ui.InfoUpdateTask;
import app.tv.ui.LivePresenter;
import app.tv.ui.SettingsListener;
import app.tv.ui.VideoPresenter;
import app.tv.ui.VideoPresenterTask;
import app.tv.ui.VideoTVActivityTask;

import broadcast.LocalBroadcaster;

import tasks.SwitchRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

import net.obvalia.ObvaliaApplication;
import net.obvalia.R;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.LiveActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.AppConfig;
import net.dortevo.xctool.ChannelEntry;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.MediaAction;
import net.dortevo.xctool.MediaHelper;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.TotalInfo;
import net.dortevo.xctool.UserInfo;
import net.dortevo.xctool.VirtualDeviceIds;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCAudioDimension;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemSubtitle;

// Routes notify broadcasts to the component selected by kind.
public final class NotifyReceiver extends BroadcastReceiver {
    /**
     * Object the broadcast acts on. Every branch casts it to the type implied by kind without
     * checking, so a kind and target that do not match throw ClassCastException on the first
     * broadcast received.
     */
    public final Object target;
    /**
     * Selects the outer branch of onReceive. It is final, so one receiver instance serves one
     * target type for its whole life; a new target type needs both a new value here and a matching
     * case below.
     */
    public final int kind;

    /**
     * Stores the pairing as given; nothing is checked here, so a wrong kind for the target only
     * shows up later as a failed cast inside onReceive.
     */
    public NotifyReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * Switches first on kind and then on the NOTIFY extra. Bundle.getInt returns 0 when NOTIFY is
     * absent, and no inner switch has a case 0, so such intents fall through and are ignored. Most
     * branches wrap their work in a runnable that gets this receiver, and through it target, and
     * post it to the target's main or UI thread instead of doing it inline.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Shared by the branches that post a plain Runnable; each assigns it just before posting,
        // so no value carries over between broadcasts.
        Runnable runnable;
        switch (kind) {
            case 0: {
                // Kind 0: application-wide reactions, covering virtual device setup and teardown,
                // media notifications, device status and the stream flag.
                final ObvaliaApplication application = (ObvaliaApplication)target;
                Bundle bundle = intent.getExtras();

                // Every branch starts with this same check; without extras there is no NOTIFY to
                // switch on, so the intent is logged and dropped.
                if (bundle == null) {
                    AppUtils.logError("ObvaliaApplication", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                androidx.activity.result.b_2.i("notify ", notify, "ObvaliaApplication");

                switch (notify) {
                    case 17:
                    {
                        // Both active device ids are read before SESSION is checked; only the
                        // video id takes part in the match, and the audio id is what the
                        // dispatched task receives.
                        XCXID audioActiveDevice = MediaHelper.getInstance().getActiveAudioDevice();

                        XCXID videoActiveDevice = MediaHelper.getInstance().getActiveVideoDevice();

                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // Reacts only when the notifying session is the one currently holding the
                        // active video device; any other session ending or changing leaves the
                        // application untouched. On a match the audio device id goes to the main
                        // thread with dispatch code 3.
                        if (videoActiveDevice.compareTo(session.id) != 0) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, audioActiveDevice, 3, false);

                        ObvaliaApplication.runOnMainThread(application, runnable);

                        break;
                    }
                    case 257: {
                        // "window" is the Context.WINDOW_SERVICE name; the result is checked for
                        // null further down, after the network registration.
                        WindowManager windowManager = (WindowManager)context.getSystemService("window");

                        AppUtils.logDebug("ObvaliaApplication", "did foreground");

                        // On API 30 and newer a network callback is registered once per
                        // application. The networkCallbackRegistered flag is set right after
                        // registering, so later foreground notifies do not register the same
                        // callback again.
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (!application.networkCallbackRegistered) {
                                ConnectivityManager connectivityManager = (ConnectivityManager)application.getSystemService("connectivity");

                                NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();

                                // Several transport types in one request are alternatives, so a
                                // network on Wi-Fi, Ethernet or Bluetooth each satisfies it.
                                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
                                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);

                                connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), application.networkCallback);

                                application.networkCallbackRegistered = true;
                            }
                        }

                        // Placed after the network registration, so that registration still
                        // happens when no window manager is available; only the device setup below
                        // is skipped.
                        if (windowManager == null) {
                            AppUtils.logError("ObvaliaApplication", "no window manager");

                            break;
                        }

                        Display display = windowManager.getDefaultDisplay();

                        XCSize displaySize = AppUtils.getDisplaySize(display);

                        // The refresh rate is clamped to 30..120 using its truncated integer part.
                        // For example 29.97 truncates to 29 and becomes 30.0, 144 becomes 120.0,
                        // and 59.94 passes the checks and ends up as 59 through the (int) cast
                        // below.
                        float rate = display.getRefreshRate();

                        if ((int)rate < 30) {
                            rate = 30.0f;
                        }

                        if ((int)rate > 120) {
                            rate = 120.0f;
                        }

                        // Three resolutions go to the device call in this order: a
                        // default-constructed one, the display-sized one at the clamped rate, and
                        // a copy of that.
                        XCVideoResolution resolution1 = new XCVideoResolution();

                        XCVideoResolution resolution2 = new XCVideoResolution(displaySize.width, displaySize.height, (int)rate, 1);

                        // Turned to landscape before the copy is made, so resolution3 already
                        // carries the landscape orientation.
                        resolution2.rotate2landscape();

                        XCVideoResolution resolution3 = new XCVideoResolution(resolution2);

                        // Fixed audio format for the secondary audio device; the values are passed
                        // positionally, so keep the constructor's parameter order when editing
                        // them.
                        XCAudioDimension dimension = new XCAudioDimension(48000, 2, 16, 19525, 83);

                        // Creates the secondary virtual video device under the id and name from
                        // VirtualDeviceIds. It is then set as entry device for slot 1; creation
                        // comes first so the id refers to an existing device.
                        XCCenterAction.getInstance().mediaCreateVirtualVideoDevice(resolution1, resolution2, resolution3, 0, 1162760014, 1, new XCXID().setFromString(VirtualDeviceIds.getInstance().secondaryVideoId), VirtualDeviceIds.getInstance().secondaryVideoName);

                        XCCenterAction.getInstance().mediaSetEntryDevice(1, new XCXID().setFromString(VirtualDeviceIds.getInstance().secondaryVideoId));

                        // Same pattern for audio: create the secondary virtual audio device, then
                        // make it the entry device for slot 0.
                        XCCenterAction.getInstance().mediaCreateVirtualAudioDevice(dimension, 0, 1162760014, 1, new XCXID().setFromString(VirtualDeviceIds.getInstance().secondaryAudioId), VirtualDeviceIds.getInstance().secondaryAudioName);

                        XCCenterAction.getInstance().mediaSetEntryDevice(0, new XCXID().setFromString(VirtualDeviceIds.getInstance().secondaryAudioId));

                        break;
                    }
                    // Going to background destroys four devices: primary video and audio with
                    // first argument 0, then secondary video and audio with first argument 1.
                    case 512: {
                        AppUtils.logDebug("ObvaliaApplication", "will background");

                        XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(0, new XCXID().setFromString(VirtualDeviceIds.getInstance().primaryVideoId));

                        XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(0, new XCXID().setFromString(VirtualDeviceIds.getInstance().primaryAudioId));

                        XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(1, new XCXID().setFromString(VirtualDeviceIds.getInstance().secondaryVideoId));

                        XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(1, new XCXID().setFromString(VirtualDeviceIds.getInstance().secondaryAudioId));

                        break;
                    }
                    // Notifies 56, 58 and 59 differ only in the mode passed to
                    // NotificationUpdateTask (0, 1 and 2). Each needs both SESSION and
                    // MEDIA_ACTION and runs on the main thread.
                    case 56:
                    {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new NotificationUpdateTask(this, action, session, 0);

                        ObvaliaApplication.runOnMainThread(application, runnable);

                        break;
                    }
                    case 58:
                    {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new NotificationUpdateTask(this, action, session, 1);

                        ObvaliaApplication.runOnMainThread(application, runnable);

                        break;
                    }
                    case 59:
                    {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new NotificationUpdateTask(this, action, session, 2);

                        ObvaliaApplication.runOnMainThread(application, runnable);

                        break;
                    }
                    case 96:
                    {
                        // DETAILS is stored as given; when the extra is absent getString returns
                        // null and that null replaces the earlier value.
                        application.pendingSessionId = bundle.getString("DETAILS");
                        AppUtils.logDebug("ObvaliaApplication", "provider error");

                        break;
                    }
                    case 97:
                    {
                        // Same handling as 96 but into pendingSessionName; the field is
                        // overwritten on every 97, including with null.
                        application.pendingSessionName = bundle.getString("DETAILS");
                        AppUtils.logDebug("ObvaliaApplication", "consumer error");

                        break;
                    }
                    case 64:
                    {
                        // Device status is sent as a sparse map: key 32 carries 7 on broadcast
                        // start and 8 on stop.
                        SparseArray status = new SparseArray();

                        status.put(32, 7);

                        // Key 6 holds the display text for the broadcast value and is added only
                        // when broadcastInfo is set; otherwise only the state entry is stored.
                        if (AppConfig.getInstance().broadcastInfo != null) {
                            status.put(6, AudioCaptureManager.getDisplayText(application.getApplicationContext(), (String)AppConfig.getInstance().broadcastInfo.value));
                        }

                        AppHelper.putDeviceStatus(application.getApplicationContext(), status);

                        break;
                    }
                    case 65:
                    {
                        SparseArray status = new SparseArray();

                        status.put(32, 8);

                        AppHelper.putDeviceStatus(application.getApplicationContext(), status);

                        break;
                    }
                    case 48:
                    {
                        // Only FLOW 0 updates streamActive; FLOW 1 stream events are handled by
                        // the video screens of kinds 6 and 12.
                        if (bundle.getInt("FLOW") != 0) {
                            break;
                        }

                        application.streamActive = true;

                        break;
                    }
                    case 49:
                    {
                        if (bundle.getInt("FLOW") != 0) {
                            break;
                        }

                        // Cleared only by a FLOW 0 end, so a start followed by an end of another
                        // flow leaves streamActive true.
                        application.streamActive = false;

                        break;
                    }
                }

                break;
            }
            case 1: {
                // Kind 1 only counts state notifications; any other NOTIFY value is ignored.
                final ObvaliaActivity activity = (ObvaliaActivity)target;
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("ObvaliaActivity", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 32: {
                        int state = bundle.getInt("STATE");

                        // Incremented on every state notify, whatever the state value, so the
                        // logged count is the number of state broadcasts seen by this activity.
                        activity.pollCount++;

                        AppUtils.logDebug("ObvaliaActivity", "notifies " + activity.pollCount + " state " + state);

                        break;
                    }
                }

                break;
            }
            case 2: {
                Runnable task;
                final FrontActivity activity;
                Bundle bundle;
                // Kind 2: the mobile front screen, refreshed through AdapterRefreshTask with a
                // mode per notify.
                activity = (FrontActivity)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("FrontActivity", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 18: {
                        XCXID bufferId = (XCXID)bundle.get("FIELDID");

                        if (bufferId == null) {
                            break;
                        }

                        // Only the status, user id and avatar fields refresh with mode 1; changes
                        // to any other field are ignored here.
                        if ((bufferId.compareToString("node.status.field") == 0) || (bufferId.compareToString("node.userid.field") == 0) || (bufferId.compareToString("node.avatar.field") == 0))
                        {
                            task = new AdapterRefreshTask(this, 1);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    // Notifies 16, 17 and 24 share refresh mode 0 and need no extras beyond
                    // NOTIFY.
                    case 16:
                    case 17:
                    case 24: {
                        task = new AdapterRefreshTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 32: {
                        int state = bundle.getInt("STATE");

                        // The raw STATE goes to the UI thread with code 5; the TV front screen
                        // uses code 6 for the same state.
                        task = new StateRunnable(state, 5, this);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 54: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // Notify 54 refreshes only when the session already has channels and 55
                        // only when it has none. This matches handleCenterNotify, which fills
                        // session.channels on 54 and clears them on 55 before forwarding.
                        if (session.channels.size() == 0) {
                            break;
                        }

                        task = new AdapterRefreshTask(this, 2);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 55: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        if (session.channels.size() != 0) {
                            break;
                        }

                        task = new AdapterRefreshTask(this, 3);

                        activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }
            case 3: {
                // Kind 3: the mobile info screen; none of its branches filter by session id.
                final InfoActivity activity = (InfoActivity)target;
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("InfoActivity", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 17: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // A session change goes to the UI thread with dispatch code 5.
                        runnable = new DispatchRunnable(this, session, 5, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 52: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        ChannelInfo channel = (ChannelInfo)bundle.get("CHANNEL_INFO");

                        if (channel == null) {
                            break;
                        }

                        // Outgoing channels are ignored; only incoming channel information reaches
                        // the screen.
                        if (!(channel.direction.isIncoming())) {
                            break;
                        }

                        // FontResult carries mode 1 with a channel here and mode 0 with totals in
                        // the 53 branch.
                        runnable = new FontResult(this, 1, channel);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 53: {
                        TotalInfo info = (TotalInfo)bundle.get("TOTAL_INFO");

                        if (info == null) {
                            break;
                        }

                        runnable = new FontResult(this, 0, info);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 56: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Unlike kind 0, a media action here is shown on the screen through
                        // UiUpdateTask mode 4 and not as a notification.
                        runnable = new UiUpdateTask(this, action, session, 4);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 59: {
                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Notify 59 needs only MEDIA_ACTION; no SESSION is read.
                        runnable = new DispatchRunnable(this, action, 6, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                }

                break;
            }
            case 4: {
                final LiveActivity activity;
                Bundle bundle;
                // Kind 4: the live screen. Its status list is updated inline, and only the
                // foreground notify reaches the application.
                activity = (LiveActivity)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("LiveActivity", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                androidx.activity.result.b_2.i("notify ", notify, "LiveActivity");

                // Sentinel meaning no status item changed; only the 64 and 65 branches can set it
                // from updateItem.
                int position = -1;

                XIAdapterItemSubtitle subtitle;
                String extra;

                switch (notify) {
                    case 64: {
                        AppUtils.logDebug("LiveActivity", "broadcast start");

                        // Without broadcast info the start notify changes nothing, and position
                        // stays -1 so no refresh happens.
                        if (AppConfig.getInstance().broadcastInfo == null) {
                            break;
                        }

                        extra = AudioCaptureManager.getDisplayText(activity, (String)AppConfig.getInstance().broadcastInfo.value);

                        // Status item with id 5, the device status title and the broadcast text;
                        // updateItem returns the position that is refreshed below.
                        subtitle = new XIAdapterItemSubtitle(5, activity.getString(R.string.title_device_status), extra, "icon_info", "");

                        position = activity.statusAdapter.updateItem(subtitle);

                        break;
                    }
                    case 65: {
                        // On stop the same item id 5 is reused with the offline label, so it
                        // replaces the text set on start.
                        subtitle = new XIAdapterItemSubtitle(5, activity.getString(R.string.title_device_status), activity.getString(R.string.label_offline), "icon_info", "");

                        AppUtils.logDebug("LiveActivity", "broadcast stop");

                        position = activity.statusAdapter.updateItem(subtitle);

                        break;
                    }
                    // On foreground the activity hands itself to the application to accept an
                    // incoming connection, like the TV live presenter of kind 9.
                    case 257: {
                        AppUtils.logDebug("LiveActivity", "did foreground");

                        ObvaliaApplication app = (ObvaliaApplication)activity.getApplicationContext();

                        app.acceptIncomingConnection(activity);

                        break;
                    }
                }

                // Every item whose id is 0 is refreshed first, then the changed position. If the
                // changed item has id 0 it is refreshed twice.
                if (position != -1) {
                    ItemStatusInfo adapter = activity.statusAdapter;

                    for (int i = 0;i < adapter.items.size();i++) {
                        if (((XIAdapterItem)adapter.items.get(i)).id == 0) {
                           adapter.refreshItem(i);
                       }
                    }

                    activity.statusAdapter.refreshItem(position);
                }

                break;
            }
            case 5: {
                // Kind 5: reacts only to notify 56. SESSION and MEDIA_ACTION must both be present,
                // yet neither goes to SwitchRunnable, which gets only code 20 and this receiver.
                final MediaSessionActivity alert = (MediaSessionActivity)target;
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("z", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                if (notify != 56) {
                    break;
                }

                SessionInfo session = (SessionInfo)bundle.get("SESSION");

                if (session == null) {
                    break;
                }

                MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                if (action == null) {
                    break;
                }

                runnable = new SwitchRunnable(20, this);

                alert.runOnUiThread(runnable);

                break;
            }
            case 6: {
                Runnable task;
                final VideoActivity activity;
                Bundle bundle;
                // Kind 6: the mobile video screen. Most branches require that the session, and
                // often the channel, match the ones the activity shows, so notifies about other
                // calls are dropped.
                activity = (VideoActivity)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("VideoActivity", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 18: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // Notifies for other sessions are ignored before FIELDID is read.
                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("FIELDID");

                        if (bufferId == null) {
                            break;
                        }

                        // A user id change gives VideoSessionTask mode 0 and an avatar change
                        // gives mode 1; other fields are ignored. The avatar match uses equals on
                        // a built id instead of compareToString, but it checks the same field
                        // name.
                        if (bufferId.compareToString("node.userid.field") == 0) {
                            VideoSessionTask method = new VideoSessionTask(this, session, 0);

                            activity.runOnUiThread(method);

                            break;
                        }

                        if (bufferId.equals(new XCXID().setFromString("node.avatar.field"))) {
                            VideoSessionTask method = new VideoSessionTask(this, session, 1);

                            activity.runOnUiThread(method);
                        }

                        break;
                    }
                    case 17: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // Only a change of the shown session posts VideoActivityTask mode 1.
                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        task = new VideoActivityTask(this, 1);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 52: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        ChannelInfo channel = (ChannelInfo)bundle.get("CHANNEL_INFO");

                        if (channel == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        // Both the session and the channel must match before channel info is
                        // dispatched with code 8.
                        if (channel.id.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, channel, 8, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 59: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.id.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new VideoActivityTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 60: {
                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        // The stream id is classified even when STREAMID is absent; only class 1
                        // is passed on, with the whole bundle, under code 7.
                        int kind = AppUtils.classifyStream(bufferId);

                        if (kind != 1) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, bundle, 7, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 48: {
                        // Only FLOW 1 is handled here; FLOW 0 belongs to the application branch of
                        // kind 0.
                        if (bundle.getInt("FLOW") != 1) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        int kind = AppUtils.classifyStream(bufferId);

                        // This null check guards only the log line; classification above already
                        // ran on whatever STREAMID held.
                        if (bufferId != null) {
                            AppUtils.logDebug("VideoActivity", "stream start " + bufferId.getString());
                        }

                        // Class 0 stores AUDIO_INTERFACES in pendingAction and only logs it. Class
                        // 1 stores VIDEO_INTERFACES in modeFlags and posts task mode 2. Any other
                        // class changes nothing.
                        if (kind == 0) {
                            activity.pendingAction = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("stream start audio interfaces ");

                            androidx.activity.result.b_2.k(builder, activity.pendingAction, "VideoActivity");

                            break;
                        }

                        if (kind == 1) {
                            activity.modeFlags = bundle.getInt("VIDEO_INTERFACES");

                            AppUtils.logDebug("VideoActivity", "stream start video interfaces " + activity.modeFlags);

                            task = new VideoActivityTask(this, 2);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 49: {
                        if (bundle.getInt("FLOW") != 1) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        int kind = AppUtils.classifyStream(bufferId);

                        if (bufferId != null) {
                            AppUtils.logDebug("VideoActivity", "stream end " + bufferId.getString());
                        }

                        // Mirrors the start branch; on end the video path posts mode 3 instead of
                        // 2, and the stored interfaces are overwritten with the values reported at
                        // the end.
                        if (kind == 0) {
                            activity.pendingAction = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("stream end audio interfaces ");

                            androidx.activity.result.b_2.k(builder, activity.pendingAction, "VideoActivity");

                            break;
                        }

                        if (kind == 1) {
                            activity.modeFlags = bundle.getInt("VIDEO_INTERFACES");

                            AppUtils.logDebug("VideoActivity", "stream end video interfaces " + activity.modeFlags);

                            task = new VideoActivityTask(this, 3);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 50: {
                        // Posted with no extras checked, so every notify 50 reaches the activity.
                        task = new VideoActivityTask(this, 4);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 57: {
                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Notify 57 is not filtered by session or channel; any media action goes
                        // to the UI thread with code 9.
                        runnable = new DispatchRunnable(this, action, 9, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 58: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Like 59, notify 58 needs a matching session and a matching action id
                        // before posting VideoActivityTask mode 0, so both lead to the same UI
                        // update.
                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.id.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new VideoActivityTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }
            case 7: {
                Runnable task;
                final FrontTVActivity activity;
                final Bundle extras;
                // Kind 7: the TV front screen, refreshed through GridUpdateTask and UiUpdateTask.
                // Every session branch requires SESSION, but none filter by id.
                activity = (FrontTVActivity)target;
                extras = intent.getExtras();

                if (extras == null) {
                    AppUtils.logError("FrontTVActivity", "no extras");
                    break;
                }

                int notify = extras.getInt("NOTIFY");

                switch (notify) {
                    case 18: {
                        SessionInfo session = (SessionInfo)extras.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        XCXID bufferId = (XCXID)extras.get("FIELDID");

                        if (bufferId == null) {
                            break;
                        }

                        // A field update is passed on only with its BUFFER bytes; without them the
                        // notify is dropped, since the task needs the new value.
                        byte[] data = extras.getByteArray("BUFFER");

                        if (data == null) {
                            break;
                        }

                        runnable = new UiUpdateTask(this, session, bufferId, data);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 17:
                    // Notifies 17 and 24 share grid mode 1, notify 16 uses mode 0, and 54 and 55
                    // use 2 and 3 under the same channel conditions as the mobile front screen.
                    case 24: {
                        SessionInfo session = (SessionInfo)extras.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        task = new GridUpdateTask(this, session, 1);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 16: {
                        SessionInfo session = (SessionInfo)extras.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        task = new GridUpdateTask(this, session, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 32: {
                        int state = extras.getInt("STATE");

                        // Same state handling as the mobile front screen, but with code 6.
                        task = new StateRunnable(state, 6, this);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 54: {
                        SessionInfo session = (SessionInfo)extras.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        if (session.channels.size() == 0) {
                            break;
                        }

                        task = new GridUpdateTask(this, session, 2);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 55: {
                        SessionInfo session = (SessionInfo)extras.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        if (session.channels.size() != 0) {
                            break;
                        }

                        task = new GridUpdateTask(this, session, 3);

                        activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }
            case 8: {
                // Kind 8: the TV info presenter, posting to the activity it holds; it matches kind
                // 3 with its own task codes.
                final InfoPresenter presenter = (InfoPresenter)target;
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("j", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 17: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, session, 10, false);

                        presenter.activity.runOnUiThread(runnable);

                        break;
                    }
                    case 52: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        ChannelInfo channel = (ChannelInfo)bundle.get("CHANNEL_INFO");

                        if (channel == null) {
                            break;
                        }

                        // Only incoming channels are shown; outgoing channel information is
                        // ignored as on the mobile info screen.
                        if (!(channel.direction.isIncoming())) {
                            break;
                        }

                        // Argument order is channel then session, with mode 6; the 56 branch
                        // passes action then session with mode 7.
                        UiUpdateTask task = new UiUpdateTask(this, channel, session, 6);

                        presenter.activity.runOnUiThread(task);

                        break;
                    }
                    case 53: {
                        TotalInfo info = (TotalInfo)bundle.get("TOTAL_INFO");

                        if (info == null) {
                            break;
                        }

                        // Totals are dispatched with code 11 and media actions in the 59 branch
                        // with code 12, neither tied to a session.
                        runnable = new DispatchRunnable(this, info, 11, false);

                        presenter.activity.runOnUiThread(runnable);

                        break;
                    }
                    case 56: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        UiUpdateTask task = new UiUpdateTask(this, action, session, 7);

                        presenter.activity.runOnUiThread(task);

                        break;
                    }
                    case 59: {
                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, action, 12, false);

                        presenter.activity.runOnUiThread(runnable);

                        break;
                    }
                }

                break;
            }
            case 9: {
                final LivePresenter presenter;
                Bundle bundle;
                // Kind 9: the TV live presenter only handles the foreground notify; everything
                // else is dropped.
                presenter = (LivePresenter)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("k", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                if (notify != 257) {
                    break;
                }

                AppUtils.logDebug("k", "did foreground");

                // The application comes from the presenter's activity, which is also the object
                // handed to acceptIncomingConnection.
                ObvaliaApplication application = (ObvaliaApplication)presenter.activity.getApplicationContext();

                application.acceptIncomingConnection(presenter.activity);

                break;
            }
            case 10: {
                Runnable task;
                final VideoPresenter presenter;
                Bundle bundle;
                // Kind 10: the TV video presenter, filtering by the presenter's own session and
                // channel ids.
                presenter = (VideoPresenter)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("m", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 17: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        if (session.id.compareTo(presenter.sessionId) != 0) {
                            break;
                        }

                        task = new VideoPresenterTask(this, 0);

                        presenter.activity.runOnUiThread(task);

                        break;
                    }
                    case 56: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Notify 56 is filtered by direction instead of by session; only incoming
                        // actions are posted, and the session comes first in the task's arguments.
                        if (!(action.direction.isIncoming())) {
                            break;
                        }

                        runnable = new UiUpdateTask(this, session, action, 8);

                        presenter.activity.runOnUiThread(runnable);

                        break;
                    }
                    case 59: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Both ids must match before VideoPresenterTask mode 1 is posted.
                        if (session.id.compareTo(presenter.sessionId) != 0) {
                            break;
                        }

                        if (action.id.compareTo(presenter.channelId) != 0) {
                            break;
                        }

                        task = new VideoPresenterTask(this, 1);

                        presenter.activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }
            case 11: {
                final SettingsListener listener;
                Bundle bundle;
                // Kind 11: same handling as kind 5 but for the settings listener and with
                // SwitchRunnable code 22; SESSION and MEDIA_ACTION only gate the post.
                listener = (SettingsListener)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("r", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                if (notify != 56) {
                    break;
                }

                SessionInfo session = (SessionInfo)bundle.get("SESSION");

                if (session == null) {
                    break;
                }

                MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                if (action == null) {
                    break;
                }

                runnable = new SwitchRunnable(22, this);

                listener.runOnUiThread(runnable);

                break;
            }
            case 12: {
                Runnable task;
                final VideoTVActivity activity;
                Bundle bundle;
                // Kind 12: the TV video screen. Its logic matches kind 6, with VideoTVActivityTask
                // in place of VideoActivityTask, screenMode and featureFlags in place of
                // pendingAction and modeFlags, and dispatch codes 13 and 14 in place of 7 and 9.
                activity = (VideoTVActivity)target;
                bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("VideoTVActivity", "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                switch (notify) {
                    case 18: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("FIELDID");

                        if (bufferId == null) {
                            break;
                        }

                        // User id and avatar field changes give InfoUpdateTask modes 0 and 1;
                        // other fields are ignored.
                        if (bufferId.compareToString("node.userid.field") == 0) {
                            InfoUpdateTask method = new InfoUpdateTask(this, session, 0);

                            activity.runOnUiThread(method);

                            break;
                        }

                        if (bufferId.compareToString("node.avatar.field") == 0) {
                            InfoUpdateTask method = new InfoUpdateTask(this, session, 1);

                            activity.runOnUiThread(method);
                        }

                        break;
                    }
                    case 17: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        task = new VideoTVActivityTask(this, 1);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 52: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        ChannelInfo channel = (ChannelInfo)bundle.get("CHANNEL_INFO");

                        if (channel == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (channel.id.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        // Channel info for the shown session and channel is posted as UiUpdateTask
                        // mode 9 instead of a dispatch code.
                        UiUpdateTask method = new UiUpdateTask(this, channel, session, 9);

                        activity.runOnUiThread(method);

                        break;
                    }
                    case 59: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.id.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new VideoTVActivityTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 60: {
                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        // As on the mobile video screen, only streams classified as 1 are
                        // dispatched, with the whole bundle under code 13.
                        int kind = AppUtils.classifyStream(bufferId);

                        if (kind != 1) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, bundle, 13, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 48: {
                        if (bundle.getInt("FLOW") != 1) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        int kind = AppUtils.classifyStream(bufferId);

                        if (bufferId != null) {
                            AppUtils.logDebug("VideoTVActivity", "stream start " + bufferId.getString());
                        }

                        // Audio streams only update screenMode; video streams update featureFlags
                        // and post task mode 2 on start.
                        if (kind == 0) {
                            activity.screenMode = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("audio interfaces ");

                            androidx.activity.result.b_2.k(builder, activity.screenMode, "VideoTVActivity");

                            break;
                        }

                        if (kind == 1) {
                            activity.featureFlags = bundle.getInt("VIDEO_INTERFACES");

                            task = new VideoTVActivityTask(this, 2);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 49: {
                        if (bundle.getInt("FLOW") != 1) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        int kind = AppUtils.classifyStream(bufferId);

                        if (bufferId != null) {
                            AppUtils.logDebug("VideoTVActivity", "stream end " + bufferId.getString());
                        }

                        // End of stream: audio again only records screenMode, and video records
                        // featureFlags and posts task mode 3.
                        if (kind == 0) {
                            activity.screenMode = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("stream end audio interfaces ");

                            androidx.activity.result.b_2.k(builder, activity.screenMode, "VideoTVActivity");

                            break;
                        }

                        if (kind == 1) {
                            activity.featureFlags = bundle.getInt("VIDEO_INTERFACES");

                            AppUtils.logDebug("VideoTVActivity", "stream end video interfaces " + activity.featureFlags);

                            task = new VideoTVActivityTask(this, 3);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 50: {
                        task = new VideoTVActivityTask(this, 4);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 57: {
                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, action, 14, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 58: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaAction action = (MediaAction)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Notifies 58 and 59 both end in VideoTVActivityTask mode 0 once the
                        // session and the action id match.
                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.id.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new VideoTVActivityTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }
            case 13: {
                // Kind 13 is the center helper, whose handling is long enough to sit in its own
                // method.
                handleCenterNotify(context, intent);

                break;
            }
            default: {
                // Any other kind is treated as the netstream service and reacts only to state
                // notify 32.
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError(XCNetstreamService.TAG, "no extras");
                    break;
                }

                int notify = bundle.getInt("NOTIFY");

                androidx.activity.result.b_2.i("notify ", notify, XCNetstreamService.TAG);

                if (notify == 32) {
                    int state = bundle.getInt("STATE");

                    XCNetstreamService service = (XCNetstreamService)target;

                    // The multicast lock is renewed only on a change into state 3 while bit 4 of
                    // the config flags is set. For example, a previous state 2, new state 3 and
                    // flags 5 give 5 & 4 = 4, so the lock is renewed; a second 3 right after is
                    // not a change and does nothing.
                    if (service.mState != state) {
                        if (state == 3) {
                            if ((int)(AppConfig.getInstance().flags & 4) != 0) {
                                AppUtils.logDebug(XCNetstreamService.TAG, "renew multicast lock");

                                // Released before it is acquired again, so the service holds a
                                // fresh lock afterwards and not a second one.
                                service.releaseMulticastLock();
                                service.acquireMulticastLock();
                            }
                        }
                    }

                    // Stored for every state notify, changed or not, so the next comparison is
                    // against the latest state.
                    service.mState = state;
                }

                break;
            }
        }

    }

    // Keeps the center's session list in sync and forwards the notify.
    private final void handleCenterNotify(Context context, Intent intent) {
        // Keeps the helper's session list in step with the notifies, then forwards most of them
        // with a session snapshot through resendNotify.
        Bundle extras = intent.getExtras();

        if (extras == null)
        {
            AppUtils.logError(XCCenterNotify.TAG, "no extras");
            return;
        }

        XCCenterNotify helper = (XCCenterNotify)target;

        // Without a bound service nothing is tracked or forwarded, including node state changes.
        if (helper.mService == null) {
            return;
        }

        int notify = extras.getInt("NOTIFY");
        androidx.activity.result.b_2.i("notify ", notify, XCCenterNotify.TAG);

        switch (notify) {
            // A new user adds an unconfirmed session built from the user's ids and address. It is
            // not forwarded here; listeners hear of it only when notify 19 confirms it. The add
            // has no duplicate check, so a repeated 16 for one user adds a second entry.
            case 16: {
                UserInfo user = (UserInfo)extras.get("USER");
                if (user == null) {
                    break;
                }

                SessionInfo session = new SessionInfo();
                session.id = new XCXID(user.id);
                session.nodeId = new XCXID(user.nodeId);
                session.userId = new XCXID(user.userId);
                session.address = new XCAddress(user.address);

                helper.mSessions.add(session);

                break;
            }
            case 32: {
                int state = extras.getInt("STATE");

                // Node state is forwarded the first time and afterwards only when it changes. For
                // example, incoming states 1, 1, 2 send 1, skip the repeat and send 2.
                if (!(helper.mNodeStateNotified) || (helper.mNodeState != state))
                {
                    helper.mNodeState = state;

                    helper.mNodeStateNotified = true;

                    // The node state is sent again as NOTIFY 32 on "net.local.notify.center" with
                    // the stored state value.
                    Intent sendIntent = new Intent("net.local.notify.center");
                    sendIntent.putExtra("STATE", helper.mNodeState);
                    sendIntent.putExtra("NOTIFY", 32);
                    LocalBroadcaster.getInstance(context).sendBroadcast(sendIntent);
                }
                break;
            }
            case 24:
            case 17: {
                UserInfo user = (UserInfo)extras.get("USER");
                if (user == null) {
                    break;
                }

                // Notifies 17 and 24 remove the user's session. It is looked up first so its data
                // can still be forwarded after removal.
                SessionInfo session = helper.getSessionInternal(user.id);
                if (session == null) {
                    break;
                }

                // Only the first entry with this id is removed. The loop stops right after remove,
                // because continuing to iterate an ArrayList after a structural change would throw
                // ConcurrentModificationException.
                for (SessionInfo entry : helper.mSessions) {
                    if (entry.id.equals(user.id)) {
                        helper.mSessions.remove(entry);
                        break;
                    }
                }

                // A new SessionInfo built from the removed entry is forwarded, so listeners still
                // get that session's data.
                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 18: {
                UserInfo user = (UserInfo)extras.get("USER");

                XCXID fieldId = (XCXID)extras.get("FIELDID");

                byte[] buffer = extras.getByteArray("BUFFER");

                // A field update is dropped unless the user, the field id and the value bytes are
                // all present.
                if (user == null || fieldId == null || buffer == null) {
                    break;
                }

                AppUtils.logDebug(XCCenterNotify.TAG, "user session " + user.id.getHexString() + " field " + fieldId.getString());

                SessionInfo session = helper.getSessionInternal(user.id);

                if (session == null) {
                    break;
                }

                // The field is stored even for an unconfirmed session, but only confirmed sessions
                // have the change forwarded. Fields set before confirmation reach listeners inside
                // the session sent on notify 19.
                helper.updateField(session, fieldId, buffer);

                if (!session.confirmed) {
                    break;
                }

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 19: {
                UserInfo user = (UserInfo)extras.get("USER");
                if (user == null) {
                    break;
                }
                AppUtils.logDebug(XCCenterNotify.TAG, "confirm user session " + user.id.getHexString());

                SessionInfo session = helper.getSessionInternal(user.id);
                if (session == null) {
                    break;
                }

                AppUtils.logDebug(XCCenterNotify.TAG, "found confirm user session " + user.id.getHexString());

                // Confirmation computes the postfix and marks the session confirmed before it is
                // copied, so the broadcast session carries both.
                session.postfix = helper.buildPostfix(session);

                session.confirmed = true;

                // Confirmation is announced as NOTIFY 16, with the session and the user, and not
                // as 19; screens' 16 branches therefore see only confirmed sessions.
                Intent sendIntent = new Intent("net.local.notify.center");

                SessionInfo temp = new SessionInfo(session);

                sendIntent.putExtra("SESSION", temp);

                sendIntent.putExtra("USER", user);

                sendIntent.putExtra("NOTIFY", 16);

                LocalBroadcaster.getInstance(context).sendBroadcast(sendIntent);

                break;
            }
            case 20:
            case 21:
            case 22: {
                UserInfo user = (UserInfo)extras.get("USER");
                if (user == null) {
                    break;
                }

                // Notifies 20 to 22 look the session up with getSession instead of
                // getSessionInternal and forward the result directly, without the explicit copy
                // made in the other branches.
                SessionInfo session = helper.getSession(user.id);
                if (session == null) {
                    break;
                }

                helper.resendNotify(context, extras, session);

                break;
            }
            case 52: {
                ChannelInfo channel = (ChannelInfo)extras.get("CHANNEL_INFO");
                if (channel == null) {
                    break;
                }

                // Channel info is tied to its session through channel.sessionId; unknown sessions
                // are dropped.
                SessionInfo session = helper.getSession(channel.sessionId);
                if (session == null) {
                    break;
                }

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 54: {
                MediaAction action = (MediaAction)extras.get("MEDIA_ACTION");
                if (action == null) {
                    break;
                }

                SessionInfo session = helper.getSessionInternal(action.sessionId);
                if (session == null) {
                    break;
                }

                // The channel count comes from the action id. The session's channel list is filled
                // only when it is empty.
                int count = MediaHelper.getChannelCount(action.id);

                ArrayList<ChannelEntry> channels = session.channels;

                // A second 54 for a session that already has channels is logged and not forwarded,
                // so existing entries are not duplicated.
                if (channels.size() != 0) {
                    AppUtils.logError(XCCenterNotify.TAG, "session " + session.id.getHexString() + " already has channels count " + channels.size());
                    break;
                }

                androidx.activity.result.b_2.i("input channels count ", count, "L");

                // Adds one entry per reported channel, with ids from makeChannelId(1, i). A count
                // of 2 gives ids for 0 and 1; a count of 0 forwards a session with no channels,
                // which the front screens' 54 branches then ignore.
                for (int i = 0;i < count;i++) {
                    XCXID deviceId = MediaHelper.makeChannelId(1, i);

                    ChannelEntry channel = new ChannelEntry();

                    channel.id = deviceId;

                    channels.add(channel);
                }

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 55: {
                MediaAction action = (MediaAction)extras.get("MEDIA_ACTION");
                if (action == null) {
                    break;
                }

                SessionInfo session = helper.getSessionInternal(action.sessionId);
                if (session == null) {
                    break;
                }

                int count = MediaHelper.getChannelCount(action.id);

                androidx.activity.result.b_2.i("input channels count ", count, "L");

                ArrayList<ChannelEntry> channels = session.channels;

                // A count that does not match the list is only logged; the list is cleared and the
                // notify is forwarded anyway.
                if (count != channels.size()) {
                    AppUtils.logError("L", "invalid channels count " + count + " actual channel count " + channels.size());
                }

                // Clearing guarantees the empty channel list that the front screens' 55 branches
                // require before refreshing.
                channels.clear();

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 56:
            case 57:
            case 58:
            case 59:
            {
                MediaAction action = (MediaAction)extras.get("MEDIA_ACTION");
                if (action == null) {
                    break;
                }

                // Media actions are tied to their session through action.sessionId and forwarded
                // with what getSession returns; actions for unknown sessions are dropped.
                SessionInfo session = helper.getSession(action.sessionId);
                if (session == null) {
                    break;
                }

                helper.resendNotify(context, extras, session);

                break;
            }
            default: {
                // Notifies with no session tracking are forwarded with a null session, so
                // resendNotify receives them without a session.
                helper.resendNotify(context, extras, null);

                break;
            }
        }
    }

}
