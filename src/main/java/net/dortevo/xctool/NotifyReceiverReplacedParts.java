// Family-B case bodies of NotifyReceiver for the A screens, replaced by app/control/NotifyReceiver's; kept out of the build (README)
import app.core.BroadcastActionTask;
import app.tv.ui.FrontTVRunnable;
import app.tv.ui.InfoUpdater;
import app.tv.ui.SessionTask;
import app.ui.AdapterRefresher;
import app.ui.SessionActionRunnable;
import app.ui.SessionXidRunnable;

        case 0: {
XCCenterNotify p = (XCCenterNotify) target;

Bundle extras = intent.getExtras();
if (extras == null) {

		AppUtils.logError(
		                                XCCenterNotify.TAG, "no extras");
		return;
	}

// With no service every notification is dropped, so sessions added or removed meanwhile are not
// tracked.
if (p.mService == null) {
return;
}

int notify = extras.getInt("NOTIFY");

DebugLog.StringUtils.logValue("notify ",
                                notify, XCCenterNotify.TAG);

switch (notify) {
case 16: {
		PeerAddressInfo user = (PeerAddressInfo) extras.get("USER");
		if (user == null)
			break;
		// The ids and address are wrapped in new objects built from USER. The session is appended
		// without looking for an existing one with the same sourceId, and nothing is re-sent here.
		UserProfile session = new UserProfile();
		session.sourceId = new XCXID(user.sourceId);
		session.targetId = new XCXID(user.targetId);
		session.relayId = new XCXID(user.relayId);
		session.address = new XCAddress(user.address);
		p.mSessions.add(session);
	}
	break;

case 20:
case 21:
case 22: {
		PeerAddressInfo user = (PeerAddressInfo) extras.get("USER");
		if (user == null)
			break;
		// Only sessions already in the list are re-sent.
		UserProfile sess_info = p.getSession(user.sourceId);
		if (sess_info == null)
			break;
		p.resendNotify(context, extras, sess_info);
	}
	break;

case 16 + 1:
case 24: {
		PeerAddressInfo user = (PeerAddressInfo) extras.get("USER");
		if (user == null)
			break;
		XCXID source_id = user.sourceId;
		UserProfile sess_info = p.getSessionInternal(source_id);
		if (sess_info == null)
			break;
		// Removing inside the for-each works only because the loop breaks at once; with a standard
		// java.util list, another step after remove would throw ConcurrentModificationException.
		// Only the first entry with this sourceId is removed.
		for (UserProfile session : p.mSessions) {
			if (session.sourceId.equals(source_id)) {
				p.mSessions.remove(session);
				break;
			}
		}

		p.resendNotify(context, extras, new UserProfile(sess_info));
	}
	break;

case 18: {

		PeerAddressInfo user = (PeerAddressInfo) extras.get("USER");
		XCXID fieldid = (XCXID) extras.get("FIELDID");
		byte[] buffer = extras.getByteArray("BUFFER");
		if (user == null || fieldid == null || buffer == null)
			break;

		AppUtils.logDebug(XCCenterNotify.TAG,
		                                "user session " + user.sourceId.getHexString()
		                                        + " field " + fieldid.getString());
		UserProfile sess_info = p.getSessionInternal(user.sourceId);
		if (sess_info == null)
			break;
		p.updateField(sess_info, fieldid, buffer);

		// Field updates are stored for unconfirmed sessions too, but are only re-sent once the
		// session is confirmed.
		if (!sess_info.confirmed)
			break;
		p.resendNotify(context, extras, new UserProfile(sess_info));
	}
	break;

case 19: {

		PeerAddressInfo user = (PeerAddressInfo) extras.get("USER");
		if (user == null)
			break;

		AppUtils.logDebug(XCCenterNotify.TAG,
		                                "confirm user session " + user.sourceId.getHexString());
		UserProfile sess_info = p.getSessionInternal(user.sourceId);
		if (sess_info == null)
			break;
		AppUtils.logDebug(XCCenterNotify.TAG,
		                                "found confirm user session " + user.sourceId.getHexString());
		sess_info.postfix = p.buildPostfix(sess_info);
		sess_info.confirmed = true;

		// A confirmed session is announced as NOTIFY 16 with SESSION, not as 19. Case 16 above
		// never re-sends, so listeners handling 16 only see sessions once confirmed. postfix and
		// confirmed are set first so the intent's UserProfile carries them. A repeated 19
		// announces the session again.
		Intent new_intent = new Intent("net.local.notify.center");
		new_intent.putExtra("SESSION", new UserProfile(sess_info));
		new_intent.putExtra("USER", user);
		new_intent.putExtra("NOTIFY", 16);
		Y.c.a(context).c(new_intent);
	}
	break;

case 32: {

		int state = extras.getInt("STATE");
		// mNodeStateNotified lets the first report through even when STATE equals the initial
		// mNodeState; after that only changes are forwarded.
		if (p.mNodeStateNotified && p.mNodeState == state)
			break;
		p.mNodeState = state;
		p.mNodeStateNotified = true;

		Intent new_intent = new Intent("net.local.notify.center");
		new_intent.putExtra("STATE", p.mNodeState);
		new_intent.putExtra("NOTIFY", 32);
		Y.c.a(context).c(new_intent);
	}
	break;

case 52: {

		BroadcastSession chan_info = (BroadcastSession) extras.get("CHANNEL_INFO");
		if (chan_info == null)
			break;
		UserProfile session = p.getSession(chan_info.destId);
		if (session == null)
			break;
		session = new UserProfile(session);
		p.resendNotify(context, extras, session);
	}
	break;

case 56: {
		NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (chan_info == null)
			break;
		UserProfile session = p.getSession(chan_info.nodeId);
		if (session == null)
			break;
		p.resendNotify(context, extras, session);
	}
	break;

case 54: {
		NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (chan_info == null)
			break;
		UserProfile sess_info = p.getSessionInternal(chan_info.nodeId);
		if (sess_info == null)
			break;
		// The count comes from the session id in MEDIA_ACTION, not from the stored session.
		int chan_cnt = BroadcastManager.channelCount(chan_info.sessionId);
		ArrayList<TargetHolder> channels = sess_info.channels;
		// Channels are built once per session; a second 54 while channels exist is logged and
		// dropped without re-sending.
		if (channels.size() != 0) {
			AppUtils.logError(XCCenterNotify.TAG,
			                                "session " + sess_info.sourceId.getHexString()
			                                        + " already has channels count " + channels.size());
			break;
		}

		DebugLog.StringUtils.logValue("input channels count ", chan_cnt,
		                                "M");
		// One entry per channel, ids from makeChannelId(1, i): a count of 3 gives (1,0), (1,1) and
		// (1,2). A count of 0 or less adds nothing, and the session sent on is then ignored by
		// listener handlers for 54, which need channels.
		for (int i = 0; i < chan_cnt; i++) {
			XCXID channel_id = BroadcastManager.makeChannelId(1,
			                        i);
			TargetHolder channel_info = new TargetHolder();
			channel_info.channelId = channel_id;
			channels.add(channel_info);
		}
		sess_info = new UserProfile(sess_info);
		p.resendNotify(context, extras, sess_info);
	}
	break;

case 55: {
		NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (chan_info == null)
			break;
		UserProfile sess_info = p.getSessionInternal(chan_info.nodeId);
		if (sess_info == null)
			break;
		int chan_cnt = BroadcastManager.channelCount(chan_info.sessionId);
		DebugLog.StringUtils.logValue("input channels count ", chan_cnt,
		                                "M");
		ArrayList<TargetHolder> channels = sess_info.channels;
		// A count mismatch is only logged; the list is cleared and re-sent in every case, which
		// matches listener handlers for 55 that act only on an empty channel list.
		if (chan_cnt != channels.size()) {

			AppUtils.logError("M",
				                            "invalid channels count " + chan_cnt
				                                    + " actual channel count " + channels.size());
		}
		channels.clear();
		sess_info = new UserProfile(sess_info);
		p.resendNotify(context, extras, sess_info);
	}
	break;

case 56 + 1:
case 56 + 2:
case 56 + 3: {
		NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (chan_info == null)
			break;
		UserProfile session = p.getSession(chan_info.nodeId);
		if (session == null)
			break;
		p.resendNotify(context, extras, session);
	}
	break;

// Unknown notifications, including one with no NOTIFY key since getInt then yields 0, are re-sent
// with no session attached.
default: {
		p.resendNotify(context, extras, null);
	}
	break;
}
}
break;

case 2: {
ObvaliaApplication ftarget = (ObvaliaApplication) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("ObvaliaApplication",
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");

DebugLog.StringUtils.logValue("notify ",
                                notify, "ObvaliaApplication");

switch (notify) {
case 17: {
		XCXID node_id = BroadcastManager.getInstance().getNodeId();
		XCXID peer_id = BroadcastManager.getInstance().getPeerId();
		UserProfile session = (UserProfile) extras.get("SESSION");
		// Only the removal of the current peer's session triggers the dispatch.
		if (session == null || peer_id.compareTo(session.sourceId) != 0)
			break;
		ObvaliaApplication.runOnMainThread(ftarget, new DispatchTask(this, node_id, 5, false));
	}
	break;

case 64: {
		SparseArray<Object> statup_args = new SparseArray<Object>();
		statup_args.put(32, 7);
		statup_args.put(6, StreamLabelFormatter.buildLabel(
		                                           ftarget.getApplicationContext(), (String) XCSettings.getInstance().castTarget.value));
		AppUtils.fillStatusArray(ftarget.getApplicationContext(), statup_args);
	}
	break;

case 32 + 32 + 1: {
		SparseArray<Object> statup_args = new SparseArray<Object>();
		statup_args.put(32, 8);
		AppUtils.fillStatusArray(ftarget.getApplicationContext(), statup_args);
	}
	break;

case 97: {
		AppUtils.logDebug("ObvaliaApplication",
		                                "consumer error");

		// getString yields null when DETAILS is missing, which clears the stored message.
		ftarget.errorMessage = extras.getString("DETAILS");
	}
	break;

case 96: {
		AppUtils.logDebug("ObvaliaApplication",
		                                "provider error");
		ftarget.statusMessage = extras.getString("DETAILS");
	}
	break;

case 56: {
		UserProfile session = (UserProfile) extras.get("SESSION");
		if (session == null)
			break;
		NodeIdentity channel = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (channel == null)
			break;
		// Notify 56, 58 and 59 map to BroadcastActionTask modes 0, 1 and 2; the mode numbers do
		// not follow notify order.
		BroadcastActionTask task = new BroadcastActionTask(this, channel,
														session, 0);
		ObvaliaApplication.runOnMainThread(ftarget, task);
	}
	break;

case 59: {
		UserProfile session = (UserProfile) extras.get("SESSION");
		if (session == null)
			break;
		NodeIdentity channel = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (channel == null)
			break;
		BroadcastActionTask task = new BroadcastActionTask(this, channel,
														session, 2);
		ObvaliaApplication.runOnMainThread(ftarget, task);
	}
	break;

case 58: {
		UserProfile session = (UserProfile) extras.get("SESSION");
		if (session == null)
			break;
		NodeIdentity channel = (NodeIdentity) extras.get("MEDIA_ACTION");
		if (channel == null)
			break;
		BroadcastActionTask task = new BroadcastActionTask(this, channel,
														session, 1);
		ObvaliaApplication.runOnMainThread(ftarget, task);
	}
	break;

case 48: {
		// getInt yields 0 when FLOW is missing, so a missing FLOW counts as flow 0. Only flow 0
		// changes streaming.
		if (extras.getInt("FLOW") != 0)
			break;

		ftarget.streaming = true;
	}
	break;

case 49: {
		if (extras.getInt("FLOW") != 0)
			break;

		ftarget.streaming = false;
	}
	break;

case 512: {
		AppUtils.logDebug("ObvaliaApplication",
		                                "will background");

		// Both pairs, index 0 and 1, are destroyed, while coming to the foreground creates only
		// the index 1 pair.
		XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(0,
		        new XCXID().setFromString(VirtualDeviceIds.getInstance().vv1));
		XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(0,
		        new XCXID().setFromString(VirtualDeviceIds.getInstance().ma1));

		XCCenterAction.getInstance().mediaDestroyVirtualVideoDevice(1,
		        new XCXID().setFromString(VirtualDeviceIds.getInstance().vv2));
		XCCenterAction.getInstance().mediaDestroyVirtualAudioDevice(1,
		        new XCXID().setFromString(VirtualDeviceIds.getInstance().ma2));
	}
	break;

case 256 + 1: {
		WindowManager windowMgr = (WindowManager) context
		                                .getSystemService(Context.WINDOW_SERVICE);

		AppUtils.logDebug("ObvaliaApplication",
		                                "did foreground");

		// Registered at most once, guarded by the flag, and before the window-manager check so a
		// missing window manager does not skip it.
		if (Build.VERSION.SDK_INT >= 30 && !ftarget.networkCallbackRegistered) {
			ConnectivityManager connectivityManager = (ConnectivityManager) ftarget
			                .getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
			connectivityManager.registerNetworkCallback(builder.build(), ftarget.networkCallback);
			ftarget.networkCallbackRegistered = true;
		}

		if (windowMgr == null) {
			AppUtils.logError("ObvaliaApplication",
									"no window manager");
			break;
		}
		Display display = windowMgr.getDefaultDisplay();
		
		XCSize disp_size = AppUtils.getDisplaySize(display);
		float refresh_rate = display.getRefreshRate();
		// Clamped after int truncation: 29.97 becomes 30, 59.94 passes and is sent as 59, and
		// anything from 120 up to below 121 passes and is sent as 120.
		if ((int) refresh_rate < 30) {
		
			refresh_rate = 30;
		}
		if ((int) refresh_rate > 120) {
		
			refresh_rate = 120;
		}
		int blank_slate_res = 1;
		XCVideoResolution bounds_display = new XCVideoResolution();
		XCVideoResolution screen_display = new XCVideoResolution(
		        disp_size.width, disp_size.height, (int) refresh_rate, 1);
		// Rotated before infer_display is built from it, so both carry the landscape size.
		screen_display.rotate2landscape();
		XCVideoResolution infer_display = new XCVideoResolution(screen_display);

		// 48000 Hz, 2 channels, 16 bits per sample.
		XCAudioDimension metadata_display = new XCAudioDimension(48000,

		        2, 16, 0x4C45, (int) 'S');

		XCCenterAction.getInstance().mediaCreateVirtualVideoDevice(
		        bounds_display, screen_display, infer_display, 0, 1162760014,
		        1, new XCXID().setFromString(VirtualDeviceIds.getInstance().vv2),
		        VirtualDeviceIds.getInstance().vva2);

		// The video device is set with blank_slate_res, 1, and the audio device below with
		// blank_slate_res - 1, which is 0.
		XCCenterAction.getInstance().mediaSetEntryDevice(blank_slate_res,
		        new XCXID().setFromString(VirtualDeviceIds.getInstance().vv2));

		XCCenterAction.getInstance().mediaCreateVirtualAudioDevice(
		        metadata_display, 0, 1162760014, 1,
		        new XCXID().setFromString(VirtualDeviceIds.getInstance().ma2),
		        VirtualDeviceIds.getInstance().maa2);

		XCCenterAction.getInstance().mediaSetEntryDevice(
		        blank_slate_res - 1, new XCXID().setFromString(
		                VirtualDeviceIds.getInstance().ma2));

	}
	break;

default:
	break;
}
}
break;


case 3: {
ObvaliaActivity background = (ObvaliaActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("ObvaliaActivity",
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");
switch (notify) {
case 32: {
			int state = extras.getInt("STATE");
			// Counts every state notification, changed or not; the count is only logged.
			background.tickCount++;
			AppUtils.logDebug("ObvaliaActivity",
			                                "notifies " + background.tickCount + " state " + state);
		}
		break;
default:
		break;
}
}
break;


case 4: {
FrontActivity farg = (FrontActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("FrontActivity",
		                                "no extras");
		return;
	}

int notify = extras.getInt("NOTIFY");
FrontActivity background = (FrontActivity) farg;
switch (notify) {
case 16: {
		background.runOnUiThread(new AdapterRefresher(this, 0));
	}
	break;

case 16 + 1:
case 24: {
		background.runOnUiThread(new AdapterRefresher(this, 0));
	}
	break;

case 18: {
		XCXID field = (XCXID) extras.get("FIELDID");
		// Only status, user id and avatar field changes refresh the list; other fields are
		// ignored.
		if ((field == null)
		        || ((0 != field.compareToString("node.status.field"))
		                && (0 != field.compareToString("node.userid.field")) && (0 != field.compareToString("node.avatar.field")))) {
			break;
		}
		background.runOnUiThread(new AdapterRefresher(this, 1));
	}
	break;

case 32: {
			int state = extras.getInt("STATE");
			Runnable r = new androidx.emoji2.text.j_2(state, 2, this);
			background.runOnUiThread(r);
		}
		break;

case 54: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			// A session with no channels is not refreshed; return and break end the same way here.
			if ((session == null) || (0 == session.channels.size())) {
				return;
			}
			background.runOnUiThread(new AdapterRefresher(this, 2));
		}
		break;

case 55: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			// Proceeds only once the channel list is empty, as the center leaves it after 55.
			if ((session == null) || (0 != session.channels.size())) {
				break;
			}
			background.runOnUiThread(new AdapterRefresher(this, 3));
		}
		break;

default:
		break;
}
}
break;


case 8: {
VideoActivity bgtarget = (VideoActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("VideoActivity",
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");
Runnable r = null;
switch (notify) {
case 18: {
		UserProfile sess_info = (UserProfile) extras.get("SESSION");
		if (sess_info == null)
			break;
		// Field changes for any session other than the one this activity shows are ignored.
		if (sess_info.sourceId.compareTo(bgtarget.sessionId) != 0)
			break;
		XCXID field = (XCXID) extras.get("FIELDID");
		if (field == null)
			break;
		if (0 == field.compareToString("node.userid.field")) {
			r = new SessionXidRunnable(this, sess_info,
			                                0);

		} else if (field.equals(new XCXID().setFromString("node.avatar.field"))) {
			r = new SessionXidRunnable(this, sess_info,
			                                1);

		} else {
			break;
		}
	}
	break;

case 17: {
		UserProfile sess_info = (UserProfile) extras.get("SESSION");
		if (sess_info == null)
			break;
		if (sess_info.sourceId.compareTo(bgtarget.sessionId) != 0)
			break;
		r = new SessionActionRunnable(this, 0);

	}
	break;

case 48: {
			int flow = extras.getInt("FLOW");
			// Only flow 1 is handled here, while the application branch reacts to flow 0.
			if (flow != 1)
				break;
			r = new SessionActionRunnable(this, 1);
		}
		break;
	case 50:
	r = new SessionActionRunnable(this, 2);
	break;
	case 57: {
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			r = new DispatchTask(this, chan_info,
					9, false);
		}
		break;
		case 58:
		case 59: {
			UserProfile sess_info = (UserProfile) extras.get("SESSION");
			if (sess_info == null)
				break;
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			// Both the session and the channel must match the ones this activity shows.
			if (sess_info.sourceId.compareTo(bgtarget.sessionId) != 0)
				break;
			if (chan_info.sessionId.compareTo(bgtarget.channelId) != 0)
				break;
			r = new SessionActionRunnable(this, 3);
		}
		break;
			case 52: {
			UserProfile sess_info = (UserProfile) extras.get("SESSION");
			if (sess_info == null)
				break;
			BroadcastSession chan_info = (BroadcastSession) extras.get("CHANNEL_INFO");
			if (chan_info == null)
				break;
			if (sess_info.sourceId.compareTo(bgtarget.sessionId) != 0)
				break;
			if (chan_info.channelId.compareTo(bgtarget.channelId) != 0)
				break;
			r = new DispatchTask(this, chan_info,
			                8, false);
			// Posted directly and then returned, so the shared post below is skipped.
			bgtarget.runOnUiThread(r);
		}
		return;
default:
		break;
}

if (r != null) {
	bgtarget.runOnUiThread(r);
}
}
break;


case 9: {
FrontTVActivity bgtarget = (FrontTVActivity) target;

Bundle extras = intent.getExtras();
if (extras == null) {
		AppUtils.logError("FrontTVActivity",
		                                "no extras");
		break;
	}

int notify = extras.getInt("NOTIFY");

FrontTVActivity background = bgtarget;
Runnable r = null;

switch (notify) {
case 16: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			if (session == null)
				break;

			r = new FrontTVRunnable(this, session,
					0);

		}
		break;

case 16 + 1:
case 24: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			if (session == null)
				break;
			r = new FrontTVRunnable(this, session,
					1);
		}
		break;

case 18: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			if (session == null)
				break;

			XCXID field = (XCXID) extras.get("FIELDID");
			if (field == null)
				break;

			byte[] buffer = extras.getByteArray("BUFFER");
			if (buffer == null)
				break;

			// Posted directly and then returned, skipping the shared post below.
			background.runOnUiThread(new UiUpdateTask(this, session, field, buffer));
			return;

		}

case 32: {
			int state = extras.getInt("STATE");
			r = new androidx.emoji2.text.j_2(state, 3, this);
		}
		break;

case 54: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			// A session with no channels is not forwarded, the same rule as the phone front
			// screen.
			if ((session == null) || (0 == session.channels.size())) {
				return;
			}
			r = new FrontTVRunnable(this, session,
					2);
		}
		break;

case 55: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			if ((session == null) || (0 != session.channels.size())) {
				break;
			}
			r = new FrontTVRunnable(this, session,
					3);
		}
		break;

default:
		break;
}

if (r != null) {
	background.runOnUiThread(r);
}
}
break;


default: {
VideoTVActivity bgtarget = (VideoTVActivity) target;

Bundle extras = intent.getExtras();
if (extras == null)
    {
		AppUtils.logError("VideoTVActivity",
						"no extras");
		return;
	}

int notify = extras.getInt("NOTIFY");

VideoTVActivity background = bgtarget;
Runnable r = null;
switch (notify) {
case 18: {
		UserProfile session = (UserProfile) extras.get("SESSION");
		if (session == null)
			break;
		XCXID stream_id = background.sessionId;
		if (session.sourceId.compareTo(stream_id) != 0)
			break;

		XCXID field = (XCXID) extras.get("FIELDID");
		if (field == null)
			break;
		if (0 == field.compareToString("node.userid.field")) {
			r = new InfoUpdater(this, session,
							0);

		} else if (0 == field.compareToString("node.avatar.field")) {
			r = new InfoUpdater(this, session,
							1);

		} else {

			break;
		}
	}
	break;

case 17: {
		UserProfile session = (UserProfile) extras.get("SESSION");
		if (session == null)
			break;

		XCXID stream_id = background.sessionId;
		if (session.sourceId.compareTo(stream_id) != 0)
			break;
		r = new SessionTask(this, 0);
	}
	break;

case 48: {
			int flow = extras.getInt("FLOW");
			if (flow != 1)
				break;
			r = new SessionTask(this, 1);
		}
		break;
case 50:
	r = new SessionTask(this, 2);
		break;
case 57: {
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			Activity activity = background;
			activity.runOnUiThread(new DispatchTask(this, chan_info,
									13, false));
		}
		return;

case 58:
case 59: {
			UserProfile sess_info = (UserProfile) extras.get("SESSION");
			if (sess_info == null)
				break;
			NodeIdentity chan_info = (NodeIdentity) extras.get("MEDIA_ACTION");
			if (chan_info == null)
				break;
			XCXID stream_id = background.sessionId;
			if (sess_info.sourceId.compareTo(stream_id) != 0)
				break;
			XCXID local_device_id = background.channelId;
			// Both the session and the channel must match the ones this activity shows.
			if (chan_info.sessionId.compareTo(local_device_id) != 0)
				break;
			r = new SessionTask(this, 3);

		}
		break;
		
case 52: {
			UserProfile session = (UserProfile) extras.get("SESSION");
			if (session == null)
				break;
			BroadcastSession chan_info = (BroadcastSession) extras.get("CHANNEL_INFO");
			if (chan_info == null)
				break;
			XCXID stream_id = background.sessionId;
			if (session.sourceId.compareTo(stream_id) != 0)
				break;
			XCXID local_device_id = background.channelId;
			if (chan_info.channelId.compareTo(local_device_id) != 0)
				break;
		
			// Posted directly and then returned, so the shared post below is skipped.
			Activity activity = background;
			UiUpdateTask task = new UiUpdateTask(this, chan_info,
								session, 8);
			activity.runOnUiThread(task);
		}
		return;
default:
		break;
}

if (r != null) {
	background.runOnUiThread(r);
}
}
