package net.dortevo.xctool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import DebugLog.InfoRunnable;
import app.control.NotificationUpdateTask;
import app.core.StreamLabelFormatter;
import app.dispatch.DispatchRunnable;
import app.dispatch.StateRunnable;
import app.media.AppUtils;
import app.task.DispatchTask;
import app.task.UiTask;
import app.task.UiUpdateTask;
import app.tv.ui.ConnectionGuidedFragment;
import app.tv.ui.CastServiceFragment;
import app.tv.ui.GridUpdateTask;
import app.tv.ui.HomeFragment;
import app.tv.ui.InfoUpdateTask;
import app.tv.ui.MirrorBaseActivity;
import app.tv.ui.SessionResetTask;
import app.tv.ui.SessionStateTask;
import app.ui.BaseActivity;
import app.ui.ItemAdapter;
import app.ui.callbacks.AdapterRefreshTask;
import app.ui.callbacks.VideoActivityTask;
import app.ui.callbacks.VideoSessionTask;
import app.ui.helper.AppHelper;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.ObvaliaActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.LiveActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemSubtitle;

// Dispatches local notifications to the owner object; kind selects which handler runs.
public final class NotifyReceiver extends BroadcastReceiver
{
    /**
     * Must match the type of target as listed in onReceive; a mismatch throws ClassCastException
     * when a notification arrives.
     */
    public final int kind;
    public final Object target;

    public NotifyReceiver(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Used for kind 13. Acts only on notify 56, and needs both SESSION and MEDIA_ACTION before
     * target is cast to MirrorBaseActivity.
     */
    private void handleMediaAction(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            AppUtils.logError("r", "no extras");
            return;
        }

        // getInt yields 0 for a missing NOTIFY, which matches no case.
        switch (extras.getInt("NOTIFY")) {
        case 56:
            {
                SessionInfo sess_info = (SessionInfo) extras.get("SESSION");
                if (sess_info == null)
                    break;
                NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
                if (chan_info == null)
                    break;
                MirrorBaseActivity background = (MirrorBaseActivity) target;
                background.runOnUiThread(new UiTask(20, this));
            }
            break;
        default:
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // kind fixes the type of target: 0 XCCenterNotify, 1 XCNetstreamService, 2
        // ObvaliaApplication, 3 ObvaliaActivity, 4 FrontActivity, 5 InfoActivity, 6
        // LiveActivity, 7 BaseActivity, 8 VideoActivity, 9 FrontTVActivity, 10
        // ConnectionGuidedFragment, 11 CastServiceFragment, 12 HomeFragment, 13
        // MirrorBaseActivity, and any other value, negatives included, VideoTVActivity.
        Runnable runnable;
        switch (kind)
        {
        case 0: {
handleCenterNotify(context, intent);
}
break;


case 1: {
XCNetstreamService background = (XCNetstreamService) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError(XCNetstreamService.TAG,
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");

Log.d(XCNetstreamService.TAG, "notify " + notify);

switch (notify) {
case 32: {
	int state = extras.getInt("STATE");

		if (background.mState != state) {
			// The multicast lock is released and taken again only on a change into state 3 with
			// settings flag bit 0x4 set; mState is updated either way.
			if (state == 3 && (XCSettings.getInstance().flags & 0x4) != 0) {

				AppUtils.logDebug(XCNetstreamService.TAG,
				                                "renew multicast lock");

				background.releaseMulticastLock();
				background.acquireMulticastLock();
			}
		}

		background.mState = state;
	}
	break;

default:
	break;
}
}
break;

            case 2: {
                final ObvaliaApplication application = (ObvaliaApplication)target;
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    AppUtils.logError("ObvaliaApplication", "no extras");
                    break;
                }

                // Bundle.getInt returns 0 for a missing key, so a broadcast without NOTIFY is
                // handled as notify 0, which no case here matches.
                int notify = bundle.getInt("NOTIFY");

                Log.d("ObvaliaApplication", "notify " + notify);

                switch (notify) {
                    case 17:
                    {
                        XCXID audioActiveDevice = BroadcastManager.getInstance().getFirstActiveBindID();

                        XCXID videoActiveDevice = BroadcastManager.getInstance().getFirstActiveSourceID();

                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // The dispatch runs only when the session's id matches the active video
                        // device, and what it passes on is the active audio device.
                        if (videoActiveDevice.compareTo(session.id) != 0) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, audioActiveDevice, 3, false);

                        ObvaliaApplication.runOnMainThread(application, runnable);

                        break;
                    }
                    case 257: {
                        WindowManager windowManager = (WindowManager)context.getSystemService("window");

                        AppUtils.logDebug("ObvaliaApplication", "did foreground");

                        // The network callback is registered only on API 30 and later, and only
                        // once per application object. The flag keeps repeated foreground notifies
                        // from registering the same callback again. This comes before the window
                        // manager check, so it still happens when no window manager is available.
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (!application.networkCallbackRegistered) {
                                ConnectivityManager connectivityManager = (ConnectivityManager)application.getSystemService("connectivity");

                                NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();

                                // With several transport types, the request matches a network that
                                // uses any one of them: Wi-Fi, Ethernet or Bluetooth.
                                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
                                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);

                                connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), application.networkCallback);

                                application.networkCallbackRegistered = true;
                            }
                        }

                        if (windowManager == null) {
                            AppUtils.logError("ObvaliaApplication", "no window manager");

                            break;
                        }

                        Display display = windowManager.getDefaultDisplay();

                        XCSize displaySize = AppUtils.getPhysicalDisplaySize(display);

                        float rate = display.getRefreshRate();

                        // The refresh rate is clamped to 30 through 120 by its truncated value.
                        // For example, 29.97 becomes 30, and 59.94 passes and is handed on as 59.
                        // 120.5 is kept because (int)120.5 is 120, and it is then passed as 120.
                        if ((int)rate < 30) {
                            rate = 30.0f;
                        }

                        if ((int)rate > 120) {
                            rate = 120.0f;
                        }

                        XCVideoResolution resolution1 = new XCVideoResolution();

                        XCVideoResolution resolution2 = new XCVideoResolution(displaySize.width, displaySize.height, (int)rate, 1);

                        // The rotation must come before resolution3 copies resolution2, so that
                        // both describe the landscape size.
                        resolution2.rotate2landscape();

                        XCVideoResolution resolution3 = new XCVideoResolution(resolution2);

                        XCAudioDimension dimension = new XCAudioDimension(48000, 2, 16, 19525, 83);

                        // Each secondary virtual device is created before it is set as the entry
                        // device. The video device is set with 1 as the first argument and the
                        // audio device with 0.
                        XCCenterAction.getInstance().mediaCreateVirtualVideoDevice(resolution1, resolution2, resolution3, 0, 1162760014, 1, new XCXID().setFromString(VirtualDeviceIds.getInstance().viewerDisplayId), VirtualDeviceIds.getInstance().viewerDisplayName);

                        XCCenterAction.getInstance().mediaSetEntryDevice(1, new XCXID().setFromString(VirtualDeviceIds.getInstance().viewerDisplayId));

                        XCCenterAction.getInstance().mediaCreateVirtualAudioDevice(dimension, 0, 1162760014, 1, new XCXID().setFromString(VirtualDeviceIds.getInstance().viewerAudioId), VirtualDeviceIds.getInstance().viewerAudioName);

                        XCCenterAction.getInstance().mediaSetEntryDevice(0, new XCXID().setFromString(VirtualDeviceIds.getInstance().viewerAudioId));

                        break;
                    }
                    case 512: {
                        AppUtils.logDebug("ObvaliaApplication", "will background");

                        // Both the primary devices (first argument 0) and the secondary devices
                        // (first argument 1) are destroyed, although the foreground case creates
                        // only the secondary ones.
                        XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(0, new XCXID().setFromString(VirtualDeviceIds.getInstance().streamerDisplayId));

                        XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(0, new XCXID().setFromString(VirtualDeviceIds.getInstance().streamerAudioId));

                        XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(1, new XCXID().setFromString(VirtualDeviceIds.getInstance().viewerDisplayId));

                        XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(1, new XCXID().setFromString(VirtualDeviceIds.getInstance().viewerAudioId));

                        break;
                    }
                    case 56:
                    {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        // Cases 56, 58 and 59 share the same payload checks; only the last
                        // argument, 0, 1 or 2, differs.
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

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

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

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new NotificationUpdateTask(this, action, session, 2);

                        ObvaliaApplication.runOnMainThread(application, runnable);

                        break;
                    }
                    case 96:
                    {
                        // Bundle.getString returns null when DETAILS is missing, and that null
                        // replaces any earlier value.
                        application.statusText = bundle.getString("DETAILS");
                        AppUtils.logDebug("ObvaliaApplication", "provider error");

                        break;
                    }
                    case 97:
                    {
                        application.detailText = bundle.getString("DETAILS");
                        AppUtils.logDebug("ObvaliaApplication", "consumer error");

                        break;
                    }
                    case 64:
                    {
                        // Key 32 is set to 7 here and to 8 in case 65. Only this case also puts
                        // the display text under key 6.
                        SparseArray status = new SparseArray();

                        status.put(32, 7);
                        // The engine now broadcasts: state 3, which stopBroadcast ends.
                        BroadcastManager.getInstance().state = 3;

                        if (XCSettings.getInstance().subscription != null) {
                            status.put(6, StreamLabelFormatter.buildLabel(application.getApplicationContext(), (String)XCSettings.getInstance().subscription.data));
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
                        // Only flow 0 changes streamActive. A broadcast without FLOW also reads as
                        // 0 and so counts as flow 0.
                        if (bundle.getInt("FLOW") != 0) {
                            break;
                        }

                        application.streamStarted = true;

                        break;
                    }
                    case 49:
                    {
                        if (bundle.getInt("FLOW") != 0) {
                            break;
                        }

                        application.streamStarted = false;

                        break;
                    }
                }

                break;
            }

            case 3: {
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

                        // pollCount counts 32 notifies; the state itself is only logged.
                        activity.pollCount++;

                        AppUtils.logDebug("ObvaliaActivity", "notifies " + activity.pollCount + " state " + state);

                        break;
                    }
                }

                break;
            }

            case 4: {
                Runnable task;
                final FrontActivity activity;
                Bundle bundle;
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

                        // Only these three fields refresh the list; changes to any other field are
                        // ignored here.
                        if ((bufferId.compareToString("node.status.field") == 0) || (bufferId.compareToString("node.userid.field") == 0) || (bufferId.compareToString("node.avatar.field") == 0))
                        {
                            task = new AdapterRefreshTask(this, 1);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 16:
                    case 17:
                    case 24: {
                        task = new AdapterRefreshTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 32: {
                        int state = bundle.getInt("STATE");

                        task = new StateRunnable(state, 5, this);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 54: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        // 54 is acted on only when the session already has channels, and 55 only
                        // when it has none. This matches the center filling and clearing
                        // session.channels before it forwards those notifies.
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

case 5: {
InfoActivity farg = (InfoActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("InfoActivity",
		                                "no extras");
		return;
	}
Runnable r = null;
int notify = extras.getInt("NOTIFY");
InfoActivity background = (InfoActivity) farg;
switch (notify) {
case 17: {
			SessionInfo session = (SessionInfo) extras.get("SESSION");
			if (session == null)
				break;
			r = new DispatchTask(this, session, 6,
							false);
			background.runOnUiThread(r);
		}
		break;

case 52: {
			if ((SessionInfo) extras.get("SESSION") == null)
				break;
			MediaChannelInfo chan_info = (MediaChannelInfo) extras.get("CHANNEL_INFO");
			if ((chan_info == null) || !chan_info.direction.isIncoming())
				break;
			r = new InfoRunnable(this, 3, chan_info);
			background.runOnUiThread(r);
		}
		break;

case 53: {
			MediaTotalInfo total_src_info = (MediaTotalInfo) extras.get("TOTAL_INFO");
			if (total_src_info == null)
				break;
			r = new InfoRunnable(this, 2, total_src_info);
			background.runOnUiThread(r);
		}
		break;

case 56: {
			SessionInfo session = (SessionInfo) extras.get("SESSION");
			if (session == null)
				break;
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			r = new UiUpdateTask(this, chan_info, session, 3);
			background.runOnUiThread(r);
		}
		break;

case 59: {
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			r = new DispatchTask(this, chan_info,
							7, false);
			background.runOnUiThread(r);
		}
		break;

default:
		break;
}
}
break;

case 6: {
LiveActivity farg = (LiveActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("LiveActivity",
		                                "no extras");
		return;
	}

int notify = extras.getInt("NOTIFY");

Log.d("LiveActivity", "notify " + notify);
LiveActivity background = (LiveActivity) farg;
// This local shadows the target field; -1 means no item was added, otherwise it holds what updateItem
// returned.
int target = -1;
XIAdapterItemSubtitle iconicitem;

switch (notify) {
case 64: {
		AppUtils.logDebug("LiveActivity",
		                                "broadcast start");
		// Start is skipped when no cast target is set; stop needs none.
		if (XCSettings.getInstance().subscription == null)
			break;

		String notify_text = StreamLabelFormatter.buildLabel(background, (String) XCSettings.getInstance().subscription.data);

		String title = background.getString(2131689535);
		iconicitem = new XIAdapterItemSubtitle(5,

		        title, notify_text, "icon_info", "");

		target = background.adapter.updateItem(iconicitem);

	}
	break;

case 65: {
		AppUtils.logDebug("LiveActivity",
		                                "broadcast stop");

		String notify_text = background.getString(2131689739);
		String title = background.getString(2131689535);
		iconicitem = new XIAdapterItemSubtitle(5,
		        title, notify_text, "icon_info", "");

		target = background.adapter.updateItem(iconicitem);
	}
	break;

case 256 + 1:
			AppUtils.logDebug("LiveActivity",
			                                "did foreground");
			ObvaliaApplication castz_app = (ObvaliaApplication) background
			                .getApplicationContext();
			castz_app.acceptIncomingConnection(background);
		break;

default:
		break;
}

// Every item with id 0 is refreshed first, then the newly added item.
if (target != -1) {
			ItemAdapter adapter = background.adapter;
			for (int scan_item = 0; scan_item < adapter.items.size(); scan_item++) {
				if (((XIAdapterItem) adapter.items.get(scan_item)).id == 0) {
					adapter.notifyItemChanged(scan_item);
				}
			}

			background.adapter.notifyItemChanged(target);
		}
}
break;

case 7: {
BaseActivity bgtarget = (BaseActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("y",
		                                "no extras");
		return;
	}

int notify = extras.getInt("NOTIFY");
UiTask r = null;
BaseActivity background = bgtarget;
switch (notify) {
case 56: {
			SessionInfo sess_info = (SessionInfo) extras.get("SESSION");
			if (sess_info == null)
				break;

			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");

			if (chan_info == null)
				break;

			r = new UiTask(18, this);
			background.runOnUiThread(r);

		}
		break;
default:
		break;

}
}
break;

            case 8: {
                Runnable task;
                final VideoActivity activity;
                Bundle bundle;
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

                        // Each session-scoped notify below is dropped unless it is for the session
                        // this activity shows. Channel and action notifies must also match its
                        // channelId.
                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("FIELDID");

                        if (bufferId == null) {
                            break;
                        }

                        // The user id field is checked first. Any field other than the user id or
                        // the avatar is ignored.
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

                        MediaChannelInfo channel = (MediaChannelInfo)bundle.get("CHANNEL_INFO");

                        if (channel == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (channel.channelId.compareTo(activity.channelId) != 0) {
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

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        // For media actions, the action id is what must match the shown channel.
                        if (action.sessionId.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new VideoActivityTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 60: {
                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        // In these cases this local kind is the stream class from classifyStream
                        // and hides the receiver's kind field. Only class 1 streams are passed on,
                        // with the whole bundle.
                        int kind = AppUtils.classifyStream(bufferId);

                        if (kind != 1) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, bundle, 7, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 48: {
                        // Only flow 1 is handled here, the opposite of the application branch,
                        // which acts only on flow 0. A missing FLOW reads as 0 and is ignored.
                        if (bundle.getInt("FLOW") != 1) {
                            break;
                        }

                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

                        int kind = AppUtils.classifyStream(bufferId);

                        if (bufferId != null) {
                            AppUtils.logDebug("VideoActivity", "stream start " + bufferId.getString());
                        }

                        // A class 0 stream stores AUDIO_INTERFACES in pendingAction with no UI
                        // task. A class 1 stream stores VIDEO_INTERFACES in modeFlags and
                        // schedules task 2. Any other class only logs.
                        if (kind == 0) {
                            activity.pendingAction = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("stream start audio interfaces ");

                            Log.d("VideoActivity", builder.append(activity.pendingAction).toString());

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

                        if (kind == 0) {
                            activity.pendingAction = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("stream end audio interfaces ");

                            Log.d("VideoActivity", builder.append(activity.pendingAction).toString());

                            break;
                        }

                        // This mirrors the stream start case, with task 3 instead of task 2.
                        if (kind == 1) {
                            activity.modeFlags = bundle.getInt("VIDEO_INTERFACES");

                            AppUtils.logDebug("VideoActivity", "stream end video interfaces " + activity.modeFlags);

                            task = new VideoActivityTask(this, 3);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 50: {
                        // This notify needs no payload and is not filtered by session.
                        task = new VideoActivityTask(this, 4);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 57: {
                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        runnable = new DispatchRunnable(this, action, 9, false);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    case 58: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.sessionId.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        // Cases 58 and 59 end in the same task 0 after the same session and
                        // channel checks.
                        task = new VideoActivityTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }

            case 9: {
                Runnable task;
                final FrontTVActivity activity;
                final Bundle extras;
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

                        // A field update is forwarded only together with its raw BUFFER bytes.
                        byte[] data = extras.getByteArray("BUFFER");

                        if (data == null) {
                            break;
                        }

                        runnable = new app.dispatch.UiUpdateTask(this, session, bufferId, data);

                        activity.runOnUiThread(runnable);

                        break;
                    }
                    // Cases 17 and 24 both use grid mode 1, while 16 uses mode 0.
                    case 17:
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

case 10: {
ConnectionGuidedFragment bgtarget = (ConnectionGuidedFragment) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("j",
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");
// Stays null unless a case sets it; each case reads the fragment's activity just before posting.
Activity activity = null;
switch (notify) {
case 16 + 1: {
		SessionInfo session = (SessionInfo) extras.get("SESSION");
		if (session == null)
			break;
		activity = bgtarget.activity;
		DispatchTask task = new DispatchTask(this, session,
						10, false);
		activity.runOnUiThread(task);
	}
	break;

case 52: {

		SessionInfo session = (SessionInfo) extras.get("SESSION");
		if (session == null)
			break;
		MediaChannelInfo chan_info = (MediaChannelInfo) extras.get("CHANNEL_INFO");
		// Only incoming channels are passed to the guide.
		if ((chan_info == null) || !chan_info.direction.isIncoming())
			break;
		activity = bgtarget.activity;
		UiUpdateTask task = new UiUpdateTask(this, chan_info,
						session, 5);
		activity.runOnUiThread(task);
	}
	break;

case 53: {
		MediaTotalInfo total_src_info = (MediaTotalInfo) extras.get("TOTAL_INFO");
		if (total_src_info == null)
			break;

		activity = bgtarget.activity;
		DispatchTask dst_task = new DispatchTask(this, total_src_info,
						11, false);
		activity.runOnUiThread(dst_task);
	}
	break;

case 56: {
			SessionInfo session = (SessionInfo) extras.get("SESSION");
			if (session == null)
				break;
			NodeIdentity channel = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (channel == null)
				break;

			UiUpdateTask task = new UiUpdateTask(this, channel, session,
							6);
			activity = bgtarget.activity;
			activity.runOnUiThread(task);
		}
		break;

case 59: {
			NodeIdentity channel = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (channel == null)
				break;

			activity = bgtarget.activity;
			DispatchTask task = new DispatchTask(this, channel,
							12, false);
			activity.runOnUiThread(task);
		}
		break;

default:
		break;
}
}
break;

case 11: {
CastServiceFragment bgtarget = (CastServiceFragment) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("k",
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");
CastServiceFragment background = bgtarget;
// Only the foreground notification is handled for this kind; everything else is ignored.
if (notify == 1 + 256) {
			AppUtils.logDebug("k",
			                                "did foreground");
			ObvaliaApplication castz_app = (ObvaliaApplication) background.activity
			                .getApplicationContext();
 			castz_app.acceptIncomingConnection(background.activity);
	}
}
break;

case 12: {
HomeFragment bgtarget = (HomeFragment) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("m",
		                                "no extras");
		return;
	}

int notify = extras.getInt("NOTIFY");
Activity activity = null;
SessionResetTask task = null;
HomeFragment bg_activity = bgtarget;
switch (notify) {
case 17: {
		SessionInfo sess_info = (SessionInfo) extras.get("SESSION");
		if (sess_info == null)
			break;
		XCXID stream_id = bg_activity.sessionId;
		if (sess_info.id.compareTo(stream_id) != 0)
			break;
		activity = bg_activity.activity;
		task = new SessionResetTask(this, 0);
	}
	break;

case 56: {
			SessionInfo sess_info = (SessionInfo) extras.get("SESSION");
			if (sess_info == null)
				break;

			NodeIdentity channel = (NodeIdentity) extras.get("MEDIA_ACTION");
			// Only incoming channels are shown; the task is posted directly and the method
			// returns.
			if ((channel == null) || !channel.direction.isIncoming())
				break;

			Activity background = bg_activity.activity;
			background.runOnUiThread(new UiUpdateTask(this, sess_info, channel, 7));
			return;
		}

case 56 + 3: {
			SessionInfo sess_info = (SessionInfo) extras.get("SESSION");
			if (sess_info == null)
				break;
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			XCXID stream_id = bg_activity.sessionId;
			if (sess_info.id.compareTo(stream_id) != 0)
				break;
			// The channel must belong to this fragment's device as well as its session.
			XCXID local_device_id = bg_activity.deviceId;
			if (chan_info.sessionId.compareTo(local_device_id) != 0)
				break;
			activity = bg_activity.activity;
			task = new SessionResetTask(this, 1);
		}
		break;

default:
		break;
}

// task and activity are always set in the same cases, so a non-null task always has an activity to
// post to.
if (task != null) {
	activity.runOnUiThread(task);
}
}
break;

case 13: {
handleMediaAction(context, intent);
}
break;

            default: {
                Runnable task;
                final VideoTVActivity activity;
                Bundle bundle;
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

                        task = new SessionStateTask(this, 1);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 52: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        MediaChannelInfo channel = (MediaChannelInfo)bundle.get("CHANNEL_INFO");

                        if (channel == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (channel.channelId.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        app.dispatch.UiUpdateTask method = new app.dispatch.UiUpdateTask(this, channel, session, 9);

                        activity.runOnUiThread(method);

                        break;
                    }
                    case 59: {
                        SessionInfo session = (SessionInfo)bundle.get("SESSION");

                        if (session == null) {
                            break;
                        }

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.sessionId.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new SessionStateTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 60: {
                        XCXID bufferId = (XCXID)bundle.get("STREAMID");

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

                        // This follows the mobile video activity, but audio interfaces go to
                        // screenMode and video interfaces go to featureFlags.
                        if (kind == 0) {
                            activity.screenMode = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("audio interfaces ");

                            Log.d("VideoTVActivity", builder.append(activity.screenMode).toString());

                            break;
                        }

                        if (kind == 1) {
                            activity.featureFlags = bundle.getInt("VIDEO_INTERFACES");

                            task = new SessionStateTask(this, 2);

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

                        if (kind == 0) {
                            activity.screenMode = bundle.getInt("AUDIO_INTERFACES");

                            StringBuilder builder = new StringBuilder("stream end audio interfaces ");

                            Log.d("VideoTVActivity", builder.append(activity.screenMode).toString());

                            break;
                        }

                        if (kind == 1) {
                            activity.featureFlags = bundle.getInt("VIDEO_INTERFACES");

                            AppUtils.logDebug("VideoTVActivity", "stream end video interfaces " + activity.featureFlags);

                            task = new SessionStateTask(this, 3);

                            activity.runOnUiThread(task);
                        }

                        break;
                    }
                    case 50: {
                        task = new SessionStateTask(this, 4);

                        activity.runOnUiThread(task);

                        break;
                    }
                    case 57: {
                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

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

                        NodeIdentity action = (NodeIdentity)bundle.get("MEDIA_ACTION");

                        if (action == null) {
                            break;
                        }

                        if (session.id.compareTo(activity.sessionId) != 0) {
                            break;
                        }

                        if (action.sessionId.compareTo(activity.channelId) != 0) {
                            break;
                        }

                        task = new SessionStateTask(this, 0);

                        activity.runOnUiThread(task);

                        break;
                    }
                }

                break;
            }
}
}

    // Keeps the center's session list in sync and forwards the notify.
    private final void handleCenterNotify(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras == null)
        {
            AppUtils.logError(XCCenterNotify.TAG, "no extras");
            return;
        }

        XCCenterNotify helper = (XCCenterNotify)target;

        // Without a service nothing is tracked or forwarded, not even the default pass-through
        // below.
        if (helper.mService == null) {
            return;
        }

        // NOTIFY is read only after the service check, so nothing is logged for a helper with no
        // service.
        int notify = extras.getInt("NOTIFY");
        Log.d(XCCenterNotify.TAG, "notify " + notify);

        switch (notify) {
            case 16: {
                PeerAddressInfo user = (PeerAddressInfo)extras.get("USER");
                if (user == null) {
                    break;
                }

                SessionInfo session = new SessionInfo();
                session.id = new XCXID(user.sourceId);
                session.nodeId = new XCXID(user.targetId);
                session.contactId = new XCXID(user.relayId);
                session.address = new XCAddress(user.address);

                // No check is made for an existing entry with this id. Nothing is broadcast until
                // case 19 confirms the session.
                helper.mSessions.add(session);

                break;
            }
            case 32: {
                int state = extras.getInt("STATE");

                // The first state is always broadcast, even when it equals the initial mNodeState.
                // After that only a change is broadcast, so a repeated state is dropped.
                if (!(helper.mNodeStateNotified) || (helper.mNodeState != state))
                {
                    helper.mNodeState = state;

                    helper.mNodeStateNotified = true;

                    Intent sendIntent = new Intent("net.local.notify.center");
                    sendIntent.putExtra("STATE", helper.mNodeState);
                    sendIntent.putExtra("NOTIFY", 32);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
                }
                break;
            }
            case 24:
            case 17: {
                PeerAddressInfo user = (PeerAddressInfo)extras.get("USER");
                if (user == null) {
                    break;
                }

                // The session is fetched before its entry leaves mSessions, so the copy sent below
                // still carries its fields. When no session is found, nothing is removed and
                // nothing is forwarded.
                SessionInfo session = helper.getSessionInternal(user.sourceId);
                if (session == null) {
                    break;
                }

                // The loop stops right after the removal, so at most one entry with this id is
                // dropped and iteration never goes on over a list that has just changed.
                for (SessionInfo entry : helper.mSessions) {
                    if (entry.id.equals(user.sourceId)) {
                        helper.mSessions.remove(entry);
                        break;
                    }
                }

                // Listeners get a new SessionInfo built from the tracked one, not the entry held
                // in mSessions.
                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 18: {
                PeerAddressInfo user = (PeerAddressInfo)extras.get("USER");

                XCXID fieldId = (XCXID)extras.get("FIELDID");

                byte[] buffer = extras.getByteArray("BUFFER");

                // All three of USER, FIELDID and BUFFER must be present, or the update is ignored.
                if (user == null || fieldId == null || buffer == null) {
                    break;
                }

                AppUtils.logDebug(XCCenterNotify.TAG, "user session " + user.sourceId.getHexString() + " field " + fieldId.getString());

                SessionInfo session = helper.getSessionInternal(user.sourceId);

                if (session == null) {
                    break;
                }

                helper.updateField(session, fieldId, buffer);

                // A field update is stored even for an unconfirmed session, but it is forwarded
                // only once case 19 has marked the session confirmed.
                if (!session.confirmed) {
                    break;
                }

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 19: {
                PeerAddressInfo user = (PeerAddressInfo)extras.get("USER");
                if (user == null) {
                    break;
                }
                AppUtils.logDebug(XCCenterNotify.TAG, "confirm user session " + user.sourceId.getHexString());

                // A confirmation for a user with no recorded session is logged but otherwise
                // ignored.
                SessionInfo session = helper.getSessionInternal(user.sourceId);
                if (session == null) {
                    break;
                }

                AppUtils.logDebug(XCCenterNotify.TAG, "found confirm user session " + user.sourceId.getHexString());

                // Confirmation is what announces a session to listeners. Case 16 only records it;
                // the 16 notify that listeners see is the one broadcast here. Postfix and
                // confirmed are set first so the copy carries both.
                session.postfix = helper.buildPostfix(session);

                session.confirmed = true;

                Intent sendIntent = new Intent("net.local.notify.center");

                SessionInfo temp = new SessionInfo(session);

                sendIntent.putExtra("SESSION", temp);

                sendIntent.putExtra("USER", user);

                sendIntent.putExtra("NOTIFY", 16);

                LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);

                break;
            }
            case 20:
            case 21:
            case 22: {
                PeerAddressInfo user = (PeerAddressInfo)extras.get("USER");
                if (user == null) {
                    break;
                }

                // These cases and 56 to 59 forward what getSession returns without building a
                // SessionInfo copy, unlike the cases that use getSessionInternal.
                SessionInfo session = helper.getSession(user.sourceId);
                if (session == null) {
                    break;
                }

                helper.resendNotify(context, extras, session);

                break;
            }
            case 52: {
                MediaChannelInfo channel = (MediaChannelInfo)extras.get("CHANNEL_INFO");
                if (channel == null) {
                    break;
                }

                // A channel notify is matched to its session through channel.streamId, the node id
                // the engine names the channel by; an unknown session means it is dropped.
                SessionInfo session = helper.getSession(channel.streamId);
                if (session == null) {
                    break;
                }

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 54: {
                NodeIdentity action = (NodeIdentity)extras.get("MEDIA_ACTION");
                if (action == null) {
                    break;
                }

                SessionInfo session = helper.getSessionInternal(action.nodeId);
                if (session == null) {
                    break;
                }

                int count = BroadcastManager.channelCount(action.sessionId);

                ArrayList<ChannelEntry> channels = session.channels;

                // Channels are built only for a session that has none. A second 54 for the same
                // session is logged and not forwarded, so listeners never see a doubled list.
                if (channels.size() != 0) {
                    AppUtils.logError(XCCenterNotify.TAG, "session " + session.id.getHexString() + " already has channels count " + channels.size());
                    break;
                }

                Log.d("L", "input channels count " + count);

                // One entry is added per channel reported for the action, with ids from
                // makeChannelId(1, i). A count of 2 gives ids for (1, 0) and (1, 1). A count of 0
                // or less adds nothing, but the notify is still forwarded.
                for (int i = 0;i < count;i++) {
                    XCXID deviceId = BroadcastManager.buildChannelId(1, i);

                    ChannelEntry channel = new ChannelEntry();

                    channel.channelId = deviceId;

                    channels.add(channel);
                }

                SessionInfo temp = new SessionInfo(session);

                helper.resendNotify(context, extras, temp);

                break;
            }
            case 55: {
                NodeIdentity action = (NodeIdentity)extras.get("MEDIA_ACTION");
                if (action == null) {
                    break;
                }

                SessionInfo session = helper.getSessionInternal(action.nodeId);
                if (session == null) {
                    break;
                }

                int count = BroadcastManager.channelCount(action.sessionId);

                Log.d("L", "input channels count " + count);

                ArrayList<ChannelEntry> channels = session.channels;

                // A count mismatch is only logged; the list is cleared and the notify forwarded
                // either way.
                if (count != channels.size()) {
                    AppUtils.logError("L", "invalid channels count " + count + " actual channel count " + channels.size());
                }

                // The list is cleared before the copy is taken, so listeners of 55 get a session
                // with no channels. The UI branches act on 55 only when session.channels is empty,
                // and on 54 only when it is not.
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
                NodeIdentity action = (NodeIdentity)extras.get("MEDIA_ACTION");
                if (action == null) {
                    break;
                }

                SessionInfo session = helper.getSession(action.nodeId);
                if (session == null) {
                    break;
                }

                helper.resendNotify(context, extras, session);

                break;
            }
            default: {
                // Any notify not listed above is forwarded with a null session.
                helper.resendNotify(context, extras, null);

                break;
            }
        }
    }
}
