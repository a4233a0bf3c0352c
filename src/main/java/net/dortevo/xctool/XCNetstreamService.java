/*
 * Runs the XCDeam engine inside an Android foreground service and exposes it to bound clients. The
 * first start request registers mDeamListener with LocalBroadcastManager, calls init and then
 * changeState(1) on the XCDeam singleton, and goes to the foreground with the Notification carried
 * in the start intent. onDestroy unregisters the receiver, sets state 0, releases the engine,
 * leaves the foreground and releases the Wi-Fi multicast lock that onCreate takes when the bit
 * with value 4 is set in XCSettings flags. Clients reach the service through the binder from
 * onBind, and the remaining public methods forward their arguments to XCDeam.getInstance().
 */
package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import androidx.annotation.Keep;

import app.media.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Random;

/** @noinspection JavadocBlankLines, MissingJavadoc, JavadocReference */
@Keep
public class XCNetstreamService extends Service
{
	/**
	 * Log tag passed to every AppUtils log call in this class.
	 */
	static final String TAG = XCNetstreamService.class.getSimpleName();

	/**
	 * Intent extra key: the start intent must carry the foreground Notification under this key,
	 * otherwise onStartCommand logs an error and returns without initializing the engine or
	 * entering the foreground.
	 */
	public static final String NETSTREAM_SERVICE_NOTIFICATION = "NETSTREAM_SERVICE_NOTIFICATION";

	/**
	 * Created once in the constructor, so every onBind call hands out the same binder object.
	 */
	private final IBinder mBinder;

	private static final int SERVICE_NOTIFICATION_ID = 1000;

	/**
	 * Set only when a start request gets past the notification check, and cleared in onDestroy
	 * after changeState(0) and release; it stays null if no start got that far.
	 */
	private XCDeam mDeamInstance;
	int mState;

	/**
	 * Non-null only from a successful acquireMulticastLock until releaseMulticastLock.
	 */
	private android.net.wifi.WifiManager.MulticastLock mMulticastLock;

	/**
	 * Built in the constructor, registered on the first start request and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver mDeamListener;

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		super.onStartCommand(intent, flags, startId);

		AppUtils.logDebug(TAG, "onStartCommand flags "+flags+" startId "+startId);

		// Only the request with startId 1 runs the setup below; any other id returns at once, so
		// registration, init and startForeground run at most once through this path.
		if (startId != 1) {
			AppUtils.logDebug(TAG, "already started");
			return Service.START_NOT_STICKY;
		}

		Notification notification = (Notification) intent.getParcelableExtra(NETSTREAM_SERVICE_NOTIFICATION);
		// Without a notification the service cannot enter the foreground, so setup stops here
		// before touching XCDeam.
		if (notification == null) {
			AppUtils.logError(TAG, "not found notify");
			return Service.START_NOT_STICKY;
		}

		// Kept in a field so onDestroy stops and releases the same instance.
		mDeamInstance = XCDeam.getInstance();

		if (mDeamListener == null) AppUtils.logError(TAG, "null listener");
		else {
			AppUtils.logDebug(TAG, "register listener");
			// Registered before init and changeState, so any local broadcast with this action sent
			// during them is matched to the receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(mDeamListener, new IntentFilter("net.local.notify.deam"));
		}

		int rc = mDeamInstance.init(this);
		AppUtils.logDebug(TAG, "inited rc "+rc);
		// A non-zero init result is treated as already initialized, not as a failure: startup goes
		// on to changeState(1).
		if (rc != 0) AppUtils.logDebug(TAG, "already inited");

		AppUtils.logDebug(TAG, "start");
		rc = mDeamInstance.changeState(1);
		// The changeState result is only logged; the service enters the foreground whatever it
		// returns.
		AppUtils.logDebug(TAG, "started rc "+rc);

		// Every version goes to the foreground with the fixed id SERVICE_NOTIFICATION_ID.
		startForeground(SERVICE_NOTIFICATION_ID, notification);

		AppUtils.logDebug(TAG, "success");
		// Every path returns START_NOT_STICKY, so the system does not recreate the service on its
		// own after killing it.
		return Service.START_NOT_STICKY;
	}

	final void acquireMulticastLock()
	{
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) getSystemService(Context.WIFI_SERVICE);

		// The random number and the current time in milliseconds make the lock tag differ between
		// calls, e.g. num 42 gives "multicast_lock_42" followed by the millisecond digits.
		final int num = (new Random()).nextInt(Integer.MAX_VALUE);
		final long cur = (new Date()).getTime();
		String name = String.valueOf(num) + String.valueOf(cur);

		// Without a WifiManager no lock is created and mMulticastLock keeps its previous value.
		if (wifi == null) return;
		name = "multicast_lock_"+name;
		mMulticastLock = wifi.createMulticastLock(name);
		// Reference counted: each acquire needs its own release, and releaseMulticastLock issues
		// one release per call.
		mMulticastLock.setReferenceCounted(true);
		mMulticastLock.acquire();
		AppUtils.logDebug(TAG, "acquire multicast lock "+name);
	}

	final void releaseMulticastLock()
	{
		AppUtils.logDebug(TAG, "release multicast");
		// Clearing the field after release makes a repeated call skip the release.
		if (mMulticastLock != null) mMulticastLock.release();
		mMulticastLock = null;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		AppUtils.logDebug(TAG, "onBind");
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		AppUtils.logDebug(TAG, "onCreate");
		// The lock is taken only when the bit with value 4 is set; onDestroy reads the same bit to
		// decide whether to release it.
		if ((XCSettings.getInstance().flags & 4) != 0) acquireMulticastLock();
	}

	@Override
	public void onDestroy()
	{
		AppUtils.logDebug(TAG, "onDestroy");

		// Unregistered first so no broadcast reaches the receiver while the engine is being
		// stopped.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeamListener);

		if (mDeamInstance != null) {
			// The state returns to 0 before release, and the field is then cleared so it no longer
			// refers to the released engine.
			mDeamInstance.changeState(0);
			mDeamInstance.release();
			mDeamInstance = null;
		}

		AppUtils.logDebug(TAG, "stop foreground");
		// Passing true also removes the notification posted by startForeground.
		stopForeground(true);

		if ((XCSettings.getInstance().flags & 4) != 0) releaseMulticastLock();

		// The superclass teardown runs only after this class's own cleanup.
		super.onDestroy();

		AppUtils.logDebug(TAG, "done");
	}

	public XCNetstreamService() {
		super();

		// Binder and receiver are built here with this service, so both exist before any onBind or
		// onStartCommand call.
		mBinder = new LocalBinder(this);

		mState = 0;

		mMulticastLock = null;

		mDeamListener = new NotifyReceiver(1, this);
	}

	/**
	 * Uses XCDeam.getInstance() rather than mDeamInstance, so it reaches the singleton even before
	 * onStartCommand or after onDestroy; the lifecycle itself uses states 1 and 0.
	 */
	public void changeServiceState(int state) {
		XCDeam instance = XCDeam.getInstance();
		instance.changeState(state);
	}

	/**
	 * This and every method below fetch the singleton on each call, pass their arguments in the
	 * same order and return XCDeam's result unchanged, without checking whether the service was
	 * started.
	 */
	public void glReadPixels( int x, int y, int width, int height, int format, int type) {
		XCDeam instance = XCDeam.getInstance();
		instance.glReadPixels(x, y, width, height, format, type);
	}

	/**
	 * Audio and video processing take the same three arguments and differ only in the XCDeam
	 * method they reach.
	 */
	public void serviceConfigureAudioProcessing(boolean council, int total, int every) {
		XCDeam instance = XCDeam.getInstance();
		instance.configureAudioProcessing(council, total, every);
	}

	public void serviceConfigureVideoProcessing(boolean council, int total, int every) {
		XCDeam instance = XCDeam.getInstance();
		instance.configureVideoProcessing(council, total, every);
	}

	/**
	 * Connect and disconnect both take an XCAddress and return XCDeam's long result as is.
	 */
	public long serviceConnect(XCAddress address) {
		XCDeam instance = XCDeam.getInstance();
		return instance.connect(address);
	}

	public long serviceDisconnect(XCAddress address) {
		XCDeam instance = XCDeam.getInstance();
		return instance.disconnect(address);
	}

	/**
	 * The direction is given only when binding; serviceMediaUnbind takes the same three ids
	 * without it.
	 */
	public long serviceMediaBind(XCXID recipientID, XCXID streamID, XCXID destinationID, XCDirection direction) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaBind(recipientID, streamID, destinationID, direction);
	}

	public void serviceMediaConfigure(Object audio, Object video) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaConfigure(audio, video);
	}

	/**
	 * The same ByteBuffer object is handed over with its timestamp and XCMediaPush flag; the video
	 * variant differs only in carrying XCVideoInfo.
	 */
	public int serviceMediaAudioPushBuffer(
		XCXID recipientID,
		ByteBuffer buffer,
		long timestamp,
		XCMediaPush flag,
		XCAudioInfo audio) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaAudioPushBuffer(recipientID, buffer, timestamp, flag, audio);
	}

	public int serviceMediaVideoPushBuffer(
		XCXID recipientID,
		ByteBuffer buffer,
		long timestamp,
		XCMediaPush flag,
		XCVideoInfo video) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaVideoPushBuffer(recipientID, buffer, timestamp, flag, video);
	}

	/**
	 * Creation takes the full device description, while the matching destroy method identifies the
	 * device only by kind and managerID.
	 */
	public void serviceMediaCreateVirtualAudioDevice(
		XCAudioDimension dim,
		int priority,
		int samples,
		int channels,
		XCXID managerID,
		String name) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaCreateVirtualAudioDevice(dim, priority, samples, channels, managerID, name);
	}

	public void serviceMediaCreateVirtualVideoDevice(
		XCVideoResolution video,
		XCVideoResolution proto,
		XCVideoResolution option,
		int kind,
		int flags,
		int priority,
		XCXID managerID,
		String name) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaCreateVirtualVideoDevice(video, proto, option, kind, flags, priority, managerID, name);
	}

	/**
	 * Counts come back as long, while serviceMediaGetDecoder and serviceMediaGetEncoder take an
	 * int number.
	 */
	public long serviceMediaGetDecodersCount(int type) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetDecodersCount(type);
	}

	public long serviceMediaGetEncodersCount(int type) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetEncodersCount(type);
	}

	public long serviceMediaGetVideoResolutionCount(XCXID videoID) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetVideoResolutionCount(videoID);
	}

	/**
	 * Here the number is a long, the same type serviceMediaGetVideoResolutionCount returns.
	 */
	public XCVideoResolution serviceMediaGetVideoResolution(XCXID videoID, long number) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetVideoResolution(videoID, number);
	}

	public XCCodecMedia serviceMediaGetDecoder(int type, int number) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetDecoder(type, number);
	}

	public XCCodecMedia serviceMediaGetEncoder(int type, int number) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetEncoder(type, number);
	}

	/**
	 * Both preview calls return XCDeam's int result without interpreting it.
	 */
	public int serviceMediaStopPreview() {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaStopPreview();
	}

	public int serviceMediaStartPreview() {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaStartPreview();
	}

	public long serviceMediaUnbind(XCXID recipientID, XCXID streamID, XCXID destinationID) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaUnbind(recipientID, streamID, destinationID);
	}

	/**
	 * Start takes audio and video kind ids, while stopBroadcast takes a media id and a channel id
	 * instead.
	 */
	public long startBroadcast(XCXID kindAudioID, XCXID kindVideoID) {
		XCDeam instance = XCDeam.getInstance();
		return instance.startBroadcast(kindAudioID, kindVideoID);
	}

	/**
	 * The request number and both clock readings in milliseconds go to XCDeam; stopSynchro takes
	 * no arguments.
	 */
	public void startSynchro(long requestNumber, long timeLocalMs, long timeRemoteMs) {
		XCDeam instance = XCDeam.getInstance();
		instance.startSynchro(requestNumber, timeLocalMs, timeRemoteMs);
	}

	public long stopBroadcast(XCXID mediaID, XCXID channelID) {
		XCDeam instance = XCDeam.getInstance();
		return instance.stopBroadcast(mediaID, channelID);
	}

	public void stopSynchro() {
		XCDeam instance = XCDeam.getInstance();
		instance.stopSynchro();
	}

	public XCXID serviceBuildStreamID(int index, int channel, int siteldent) {
		XCDeam instance = XCDeam.getInstance();
		return instance.buildStreamID(index, channel, siteldent);
	}

	public void serviceMediaDestroyVirtualAudioDevice(int kind, XCXID managerID) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaDestroyVirtualAudioDevice(kind, managerID);
	}

	public void serviceMediaDestroyVirtualVideoDevice(int kind, XCXID managerID) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaDestroyVirtualVideoDevice(kind, managerID);
	}

	/**
	 * Brightness, contrast, hue and saturation each have a getter returning XCValue here, a Send
	 * method returning long and a Set method returning int further down.
	 */
	public XCValue serviceMediaGetBrightness() {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetBrightness();
	}

	public XCValue serviceMediaGetContrast() {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetContrast();
	}

	public XCValue serviceMediaGetHue() {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetHue();
	}

	public XCValue serviceMediaGetSaturation() {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaGetSaturation();
	}

	public int serviceMediaSelectDecoder(int type, int number) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSelectDecoder(type, number);
	}

	public int serviceMediaSelectEncoder(int type, int number) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSelectEncoder(type, number);
	}

	public int serviceMediaSelectVideoResolution(XCXID videoID, XCVideoResolution video) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSelectVideoResolution(videoID, video);
	}

	public long serviceMediaSendBrightness(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSendBrightness(value);
	}

	public long serviceMediaSendContrast(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSendContrast(value);
	}

	public long serviceMediaSendHue(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSendHue(value);
	}

	public long serviceMediaSendSaturation(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSendSaturation(value);
	}

	/**
	 * Aspect ratio, bitrate policy, preview delay, forced aspect ratio and reform view each
	 * forward one setting and return long.
	 */
	public long serviceMediaSetAspectRatio(XCFraction video) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetAspectRatio(video);
	}

	public long serviceMediaSetBitratePolicy(int value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetBitratePolicy(value);
	}

	public int serviceMediaSetBrightness(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetBrightness(value);
	}

	public int serviceMediaSetContrast(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetContrast(value);
	}

	public long serviceMediaSetDelayPreview(int value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetDelayPreview(value);
	}

	/**
	 * Entry and source devices are both chosen by category and serviceID, with no result returned.
	 */
	public void serviceMediaSetEntryDevice(int category, XCXID serviceID) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaSetEntryDevice(category, serviceID);
	}

	public long serviceMediaSetForceAspectRatio(boolean value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetForceAspectRatio(value);
	}

	public int serviceMediaSetHue(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetHue(value);
	}

	public long serviceMediaSetReformView(int category, XCSize video) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetReformView(category, video);
	}

	public int serviceMediaSetSaturation(XCValue value) {
		XCDeam instance = XCDeam.getInstance();
		return instance.mediaSetSaturation(value);
	}

	public void serviceMediaSetSourceDevice(int category, XCXID serviceID) {
		XCDeam instance = XCDeam.getInstance();
		instance.mediaSetSourceDevice(category, serviceID);
	}

	public void serviceMessageSend(XCXID recipientID, String terminatedMessage) {
		XCDeam instance = XCDeam.getInstance();
		instance.messageSend(recipientID, terminatedMessage);
	}

	/**
	 * Forwards to nodeFieldChange, whose name differs from this method's.
	 */
	public void serviceNodeField(XCXID nodeID, byte[] field) {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeFieldChange(nodeID, field);
	}

	/**
	 * Add and delete take the same XCNetwork value.
	 */
	public void serviceNodeLinkAdd(XCNetwork network) {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeLinkAdd(network);
	}

	public void serviceNodeLinkDel(XCNetwork network) {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeLinkDel(network);
	}

	public void serviceNodeRequestIfaces() {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeRequestIfaces();
	}

	public void serviceNodeRequestState() {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeRequestState();
	}

	public void serviceNodeResync() {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeResync();
	}

	public void serviceNodeSetStatus(String status) {
		XCDeam instance = XCDeam.getInstance();
		instance.nodeSetStatus(status);
	}

	public XCXID serviceSequencerGenerateID(XCXID streamID, int parts) {
		XCDeam instance = XCDeam.getInstance();
		return instance.sequencerGenerateID(streamID, parts);
	}

	/**
	 * Bans are added and removed by the same node id.
	 */
	public void serviceSessionAddBan(XCXID nodeID) {
		XCDeam instance = XCDeam.getInstance();
		instance.sessionAddBan(nodeID);
	}

	public void serviceSessionDeleteBan(XCXID nodeID) {
		XCDeam instance = XCDeam.getInstance();
		instance.sessionDeleteBan(nodeID);
	}

	public void serviceSessionHistoryClear(XCXID streamID) {
		XCDeam instance = XCDeam.getInstance();
		instance.sessionHistoryClear(streamID);
	}

	public void serviceSessionHistoryRequest(XCXID targetID, int lost, int available) {
		XCDeam instance = XCDeam.getInstance();
		instance.sessionHistoryRequest(targetID, lost, available);
	}

	public void serviceSessionResync() {
		XCDeam instance = XCDeam.getInstance();
		instance.sessionResync();
	}

	/**
	 * Cancel and Ok both address a transfer by channel id and transaction id.
	 */
	public void serviceTransmitterCancel(XCXID channelID, XCXID transactionID) {
		XCDeam instance = XCDeam.getInstance();
		instance.transmitterCancel(channelID, transactionID);
	}

	public void serviceTransmitterOk(XCXID channelID, XCXID transactionID) {
		XCDeam instance = XCDeam.getInstance();
		instance.transmitterOk(channelID, transactionID);
	}

	/**
	 * All eight arguments go to transmitterSend in the same order.
	 */
	public void serviceTransmitterSend(
		XCXID recipientID,
		String resourceName,
		long prefixSize,
		int type,
		long transactionNumber,
		long memorySize,
		long memoryPage,
		boolean resume) {
		XCDeam instance = XCDeam.getInstance();
		instance.transmitterSend(recipientID, resourceName, prefixSize, type, transactionNumber,
			memorySize, memoryPage, resume
		);
	}

	/**
	 * The timeout is forwarded unchanged; what the wait does is left to XCDeam.
	 */
	public void waitOperation(long timeoutMs) {
		XCDeam instance = XCDeam.getInstance();
		instance.waitOperation(timeoutMs);
	}

}
