/*
 * Gives the process one shared entry point that forwards media, session, node, transmitter and
 * synchronization requests to an XCNetstreamService reached through Android service binding.
 * getInstance creates the single instance lazily. bindService asks the context to bind using the
 * shared connection object, and unbindService releases that binding and clears mService. Every
 * forwarding method checks mService first. When it is null, the method logs and returns a fixed
 * fallback (null, -1, 0 or an empty XCCodecMedia) instead of calling the service, so requests only
 * reach the service between mService being set and the next unbind.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import androidx.annotation.Keep;

import app.media.AppUtils;

import java.io.File;
import java.nio.ByteBuffer;

@Keep
public class XCCenterAction {
	final static String TAG = XCCenterAction.class.getSimpleName();
	/**
	 * Created once per instance and reused by both bindService and unbindService. Android matches
	 * an unbind to the earlier bind by this same object, so replacing it between the two calls
	 * would leave the first binding registered.
	 */
	private ServiceConnection mConnection = new ServiceConnectionImpl(0, this);
	/**
	 * Package-private, and only ever cleared inside this class, so it becomes non-null from
	 * outside this class. Every action method reads it to choose between forwarding the call and
	 * returning its fallback.
	 */
	XCNetstreamService mService = null;
	/**
	 * Records that bindService reached context.bindService, even if that call returned false, so
	 * unbindService can undo a bind whose connection never set mService.
	 */
	private boolean mBindIssued = false;
	
	/**
	 * Returns the service's new stream ID, or null when unbound, so callers must null-check the
	 * result before using it.
	 */
	public XCXID buildStreamID(int nStreamKind, int nSessionKind, int flags) {
		if (mService == null) {
			// Index 2 of the current thread's stack trace supplies the method name in the log
			// message. Which frame lands at that index depends on how the runtime fills the trace.
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceBuildStreamID(nStreamKind, nSessionKind, flags);
	}
	
	/**
	 * The state change is dropped when no service is bound. Nothing in this class stores it for a
	 * later bind.
	 */
	public void changeServiceState(int nState) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.changeServiceState(nState);
	}
	
	public void configureAudioProcessing(boolean enable, int cpuUsage, int additionalFilters) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceConfigureAudioProcessing(enable, cpuUsage, additionalFilters);
	}
	
	public void configureVideoProcessing(boolean enable, int port, int scaleSize) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceConfigureVideoProcessing(enable, port, scaleSize);
	}
	
	/**
	 * Returns -1 when unbound; otherwise the service's long result passes through unchanged.
	 */
	public long connect(XCAddress address) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceConnect(address);
	}
	/**
	 * Uses the same -1 fallback as connect, so one check on the result covers both calls.
	 */
	public long disconnect(XCAddress address) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceDisconnect(address);
	}
	
	public void glReadPixels(int type, int value1, int value2, int value3, int value4, int value5) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.glReadPixels(type, value1, value2, value3, value4, value5);
	}
	
	public void historyClear(XCXID consumer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceSessionHistoryClear(consumer);
	}
	/**
	 * Both integers go to the service in the order given, with no range check here.
	 */
	public void historyRequest(XCXID consumer, int value1, int value2) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceSessionHistoryRequest(consumer, value1, value2);
	}			
	/**
	 * The ByteBuffer and timestamp go to the service as given. Nothing here copies, flips or
	 * rewinds the buffer, so its position and limit are whatever the caller left.
	 */
	public int mediaAudioPushBuffer(XCXID sender, ByteBuffer audioBuf, long timeStamp, XCMediaPush params, XCAudioInfo type) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaAudioPushBuffer(sender, audioBuf, timeStamp, params, type);
	}
	/**
	 * Unlike most long-returning actions, this one falls back to 0 rather than -1 when unbound, as
	 * do mediaUnbind, startBroadcast and stopBroadcast.
	 */
	public long mediaBind(XCXID producer, XCXID processor, XCXID consumer, XCDirection direction) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.serviceMediaBind(producer, processor, consumer, direction);
	}
	/**
	 * Both arguments are typed as Object and passed on unchecked, so their real types are decided
	 * by the service method.
	 */
	public void mediaConfigure(Object mediaCompression , Object streamInfo) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaConfigure(mediaCompression, streamInfo);
	}
	public void mediaCreateVirtualAudioDevice(XCAudioDimension dimensionIn, int audio_device_flags, int frequency, int aligned_frame_size, XCXID producer, String deviceName) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaCreateVirtualAudioDevice(dimensionIn, audio_device_flags, frequency, aligned_frame_size, producer, deviceName);				
	}
	public void mediaCreateVirtualVideoDevice(XCVideoResolution resolutionIn, XCVideoResolution resolutionOut, XCVideoResolution previewResolution, int videfileds, int videoformat, int bitrate, XCXID producer, String deviceName) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaCreateVirtualVideoDevice(resolutionIn, resolutionOut, previewResolution, videfileds, videoformat, bitrate, producer, deviceName);		
	}
	public void mediaDestroyVirtualAudioDevice(int device_flags, XCXID producer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaDestroyVirtualAudioDevice(device_flags, producer);		
	}
	public void mediaDestroyVirtualVideoDevice(int device_flags, XCXID producer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaDestroyVirtualVideoDevice(device_flags, producer);		
	}
	/**
	 * The brightness, contrast, hue and saturation getters all return null when unbound, so a
	 * caller must null-check before reading the value.
	 */
	public XCValue mediaGetBrightness() {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceMediaGetBrightness();
	}
	public XCValue mediaGetContrast() {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceMediaGetContrast();
	}
	/**
	 * Falls back to 0, the same value a bound service could report when it has no decoders, so a
	 * zero alone does not show whether a service is bound.
	 */
	public long mediaGetDecodersCount(int codec_type) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.serviceMediaGetDecodersCount(codec_type);
	}
	/**
	 * Unlike the other getters, this falls back to a freshly constructed XCCodecMedia rather than
	 * null, and it logs at error level. Callers therefore get a non-null object either way.
	 */
	public XCCodecMedia mediaGetDecoder(int index, int cap) {
		if (mService == null) {
			AppUtils.logError(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return new XCCodecMedia();
		}
		return mService.serviceMediaGetDecoder(index, cap);		
	}
	public long mediaGetEncodersCount(int codec_type) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.serviceMediaGetEncodersCount(codec_type);
	}
	/**
	 * Has the same non-null fallback and error-level log as mediaGetDecoder.
	 */
	public XCCodecMedia mediaGetEncoder(int index, int cap) {
		if (mService == null) {
			AppUtils.logError(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return new XCCodecMedia();
		}
		return mService.serviceMediaGetEncoder(index, cap);
	}
	public XCValue mediaGetHue() {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceMediaGetHue();
	}
	public XCValue mediaGetSaturation() {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceMediaGetSaturation();
	}
	/**
	 * Returns null when unbound, unlike mediaGetVideoResolutionCount, which returns 0.
	 */
	public XCVideoResolution mediaGetVideoResolution(XCXID sessionId, long index) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceMediaGetVideoResolution(sessionId, index);
	}
	public long mediaGetVideoResolutionCount(XCXID producer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.serviceMediaGetVideoResolutionCount(producer);
	}
	public int mediaSelectDecoder(int codec_type, int flags) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSelectDecoder(codec_type, flags);
	}	
	/**
	 * Returns -1 when unbound, the same value mediaSelectDecoder uses.
	 */
	public int mediaSelectEncoder(int codec_type, int flags) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSelectEncoder(codec_type, flags);
	}
	public int mediaSelectVideoResolution(XCXID producer, XCVideoResolution resolution) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSelectVideoResolution(producer, resolution);
	}
	/**
	 * The Send variants return long and the Set variants return int, but both use -1 when unbound.
	 */
	public long mediaSendBrightness(XCValue value) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSendBrightness(value);
	}
	public long mediaSendContrast(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSendContrast(value);
	}
	public long mediaSendHue(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSendHue(value);
	}
	public long mediaSendSaturation(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSendSaturation(value);
	}
	public long mediaSetAspectRatio(XCFraction value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetAspectRatio(value);
	}
	public long mediaSetBitratePolicy(int value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetBitratePolicy(value);
	}
	public int mediaSetBrightness(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetBrightness(value);
	}
	
	public int mediaSetContrast(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetContrast(value);
	}
	
	/**
	 * The preview delay value is forwarded without any range check here.
	 */
	public long mediaSetDelayPreview(int value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetDelayPreview(value);
	}
	
	public void mediaSetEntryDevice(int sourceFlags, XCXID producer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaSetEntryDevice(sourceFlags, producer);
	}

	public long mediaSetForceAspectRatio(boolean enable) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetForceAspectRatio(enable);
	}
	
	public int mediaSetHue(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetHue(value);
	}
	
	/**
	 * The type ID and the view size are forwarded together, so the service receives both in a
	 * single call.
	 */
	public long mediaSetReformView(int nTypeID, XCSize sizeView) {			
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetReformView(nTypeID, sizeView);
	}

	public int mediaSetSaturation(XCValue value) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaSetSaturation(value);
	}

	public void mediaSetSourceDevice(int callerID, XCXID producer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMediaSetSourceDevice(callerID, producer);
	}

	/**
	 * Starting and stopping the preview both return -1 when unbound, so a failed start and a
	 * missing service look alike to the caller.
	 */
	public int mediaStartPreview() {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaStartPreview();
	}

	public int mediaStopPreview() {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaStopPreview();
	}

	public long mediaUnbind(XCXID producer, XCXID processor, XCXID consumer) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.serviceMediaUnbind(producer, processor, consumer);
	}

	/**
	 * Works like mediaAudioPushBuffer, passing video metadata instead of audio metadata and
	 * leaving the buffer untouched.
	 */
	public int mediaVideoPushBuffer(XCXID sender, ByteBuffer videoBuf, long timeStamp, XCMediaPush params, XCVideoInfo type) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return -1;
		}
		return mService.serviceMediaVideoPushBuffer(sender, videoBuf, timeStamp, params, type);
	}
	
	public void messageSend(XCXID from, String message) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceMessageSend(from, message);
	}

	/**
	 * The byte array is handed over as the same reference, not a copy made here.
	 */
	public void nodeField(XCXID entry, byte[] data) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeField(entry, data);
	}
	public void nodeLinkAdd(XCNetwork neighbour) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeLinkAdd(neighbour);
	}
	public void nodeLinkDel(XCNetwork neighbour) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeLinkDel(neighbour);
	}
	public void nodeRequestIfaces() {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeRequestIfaces();
	}

	public void nodeRequestState() {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeRequestState();
	}

	public void nodeResync() {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeResync();
	}

	/**
	 * Only status.key is forwarded. The mService check comes first, so status is dereferenced only
	 * when a service is bound, and it must be non-null at that point.
	 */
	public void nodeSetStatus(StatusField status) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceNodeSetStatus(status.key);
	}
	/**
	 * Returns null when unbound, like the other methods that return XCXID.
	 */
	public XCXID sequencerGenerateID(XCXID owner, int type) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return null;
		}
		return mService.serviceSequencerGenerateID(owner, type);
	}
	public void sessionAddBan(XCXID banRule) {		
		if (mService != null) {
			// Always fails while a service is bound
			throw null;
		}
		// With no service bound, the method only logs and returns. The ban rule is not stored
		// anywhere.
		AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	public void sessionDeleteBan(XCXID banRule) {		
		if (mService != null) {
			// Always fails while a service is bound
			throw null;
		}
		AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	public void sessionResync() {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceSessionResync();
	}
	public long startBroadcast(XCXID producer, XCXID consumer) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.startBroadcast(producer, consumer);
	}
	/**
	 * The three longs are forwarded in the order received, with no checks between them.
	 */
	public void startSynchro(long nLocal, long nPeerSync, long nHostSync) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.startSynchro(nLocal, nPeerSync, nHostSync);
	}
	public long stopBroadcast(XCXID producer, XCXID consumer) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return 0;
		}
		return mService.stopBroadcast(producer, consumer);
	}
	public void stopSynchro() {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.stopSynchro();
	}
	public void transmitterCancel(XCXID transmitterID, XCXID stream) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceTransmitterCancel(transmitterID, stream);
	}
	/**
	 * Mirrors transmitterCancel and forwards the same pair of IDs.
	 */
	public void transmitterOk(XCXID transmitterID, XCXID stream) {		
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.serviceTransmitterOk(transmitterID, stream);
	}
	
	/**
	 * Gathers the file's metadata and forwards it. The file itself is not opened or read here.
	 */
	public void transmitterSend(XCXID transmitterID, File file) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		// The extension test uses endsWith on the lowercased name, so only the final extension
		// counts. "scan.TIFF" becomes "scan.tiff" and matches, while "photo.png.txt" does not
		// set bCanDraw.
		String sourcePath = file.getPath();
		// java.io.File returns 0 for length and lastModified when the file does not exist, so a
		// missing file is sent as size 0 and time 0 without an error.
		long lld = file.length();
		// The agent count and both offsets are always sent as 0 from this method.
		int agentCount = 0;
		long OffsetStart = 0;
		long OffsetEnd = 0;
		long lldi = file.lastModified();
		// The full path goes to the service, but only the bare name is used for the extension
		// test. For /sdcard/Pictures/a.JPG, the name a.JPG lowercases to a.jpg and sets bCanDraw.
		String path = file.getName();
		boolean bCanDraw = false;
		if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg") ||
				path.toLowerCase().endsWith(".bmp") || path.toLowerCase().endsWith(".xbm") ||
				path.toLowerCase().endsWith(".tif") || path.toLowerCase().endsWith(".tiff") ||
				path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".gif")) {
			bCanDraw = true; 
		}
		mService.serviceTransmitterSend(transmitterID, sourcePath, lld, agentCount, OffsetStart, OffsetEnd, lldi, bCanDraw);
	}
	
	/**
	 * Passes the cookie to the service; when unbound, the method returns at once.
	 */
	public void waitOperation(long cookie) {
		if (mService == null) {
			AppUtils.logDebug(TAG, "action no service " + Thread.currentThread().getStackTrace()[2].getMethodName());
			return ;
		}
		mService.waitOperation(cookie);
	}
	
	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully constructed instance
	 * published by another thread.
	 */
	private static volatile XCCenterAction mInstance = null;

	/**
	 * Private, so getInstance is the only way to create an instance, and all callers share one
	 * mConnection and one set of binding fields.
	 */
	private XCCenterAction() {}

	/**
	 * Uses double-checked locking: once the instance exists, reads skip the lock. The second check
	 * inside the lock stops two threads that both saw null from each creating an instance.
	 */
	public static XCCenterAction getInstance() {
		if (mInstance == null) {
			synchronized (XCCenterAction.class) {
				if (mInstance==null) {
					mInstance = new XCCenterAction();
				}
				return mInstance;
			}
		}
		return mInstance;
	}

	public void bindService(Context context) {
		AppUtils.logDebug(TAG, "bindService");
		if (mService == null) {
			Intent intent = new Intent(context, XCNetstreamService.class);
			// Flag 0 omits Context.BIND_AUTO_CREATE, so this bind does not create the service. The
			// connection is only delivered once the service exists by some other means.
			boolean bResultBind = context.bindService(intent, mConnection, 0);
			// Set whether or not bindService returned true, so unbindService will still release
			// the request after a failed bind.
			mBindIssued = true;
			AppUtils.logDebug(TAG, "bind result " + bResultBind);
		}
		else {
			// Binding is skipped while mService is non-null, so calls made after the connection is
			// established do not stack further bindings.
			AppUtils.logDebug(TAG, "already binded");
		}
	}
	public void unbindService(Context context) {
		AppUtils.logDebug(TAG, "unbindService");
		// If a bind was issued, the unbind runs even when mService was never set, so the bind
		// request does not stay registered on the context.
		if (mService != null || mBindIssued) {
			// Clearing both fields after the unbind makes every action method take its fallback
			// path until the next bind.
			context.unbindService(mConnection);
			mBindIssued = false;
			mService = null;
		}
		else {
			AppUtils.logDebug(TAG, "already unbinded");
		}		
	}
	
	public void release() {
		
	}
}
