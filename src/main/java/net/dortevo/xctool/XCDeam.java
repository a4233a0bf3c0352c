/*
 * Wraps a native media and networking library in one process-wide instance. Java calls are logged
 * and handed to native methods. Native events come back through private callbacks that pack their
 * arguments into local broadcast Intents with the action "net.local.notify.deam" and an int NOTIFY
 * code. init must run before anything else: it creates the lock and condition, starts a thread
 * over mProcessing, builds a DeamConfig from XCSettings and storage paths, probes the platform
 * codecs, then calls nativeDeamInit and pushes the config keys. changeState queues command maps
 * under that lock, and release undoes init by stopping the thread, calling nativeDeamDone and
 * dropping the context, lock and queued commands.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;

import androidx.annotation.Keep;

import app.media.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Single instance reached through getInstance, since the constructor is private. Nearly every
 * public method logs its arguments and forwards them unchanged to a native method, so those
 * methods rely on the library loaded in the constructor.
 */
@Keep
public class XCDeam {
    /**
     * Log tag, the simple class name "XCDeam", used by every log call in this class.
     */
    static final     String TAG          = XCDeam.class.getSimpleName();
    /**
     * Key of the single entry in each command map that changeState queues; the entry's value is
     * the requested state.
     */
    private static final String TYPE         = "TYPE";
    /* #~# States #~#. */
    public static final int STATE_BACKGROUND = 0;
    /**
     * Values meant for changeState; each is stored as the TYPE entry of a queued command map, so
     * STATE_FOREGROUND becomes {"TYPE": 1}.
     */
    public static final int STATE_FOREGROUND = 1;
    /* #~# Other #~#. */
    private static volatile XCDeam mInstance;
    /* #~# Interface #~#.
     * Current execution context */
    private        Context                 mContext;
    /* Interface executor. */
    private        Thread                  mExecThread;
    /* Params. */
    private final Runnable                 mProcessing = new CommandWorker(this);
    private static final boolean           SYNC_POLICY = true;
    /**
     * Set true by init before the thread starts, and set false by release before the condition is
     * signalled, so it is already false when a waiting thread is woken.
     */
    boolean                                mRunning;
    /**
     * False from the start of init; true only once nativeDeamInit has returned 0 and every config
     * entry has been pushed; false again after release.
     */
    boolean                                mInited;
    /**
     * Created anew by each init and set to null by release; while it is null, addCommand fails and
     * returns -1.
     */
    Lock                                   mLock;
    /**
     * Condition of mLock; signalled once for each queued command and once more by release.
     */
    Condition                              mReady;
    long                                   mOperation;
    /**
     * Pending command maps, guarded by mLock. It is final and created in the constructor, so it
     * outlives release, which only clears it.
     */
    final List<Map<String, Object>>        mCommands;
    /**
     * The four codec arrays are null until init runs; after that each holds the probe matches in
     * probe order and may have length zero, but it is never null.
     */
    VideoCodecInfo[] mVideoEncoders;
    VideoCodecInfo[] mVideoDecoders;
    AudioCodecInfo[]  mAudioEncoders;
    AudioCodecInfo[]  mAudioDecoders;
    /* Constructor. */
    private XCDeam() {
        /* Load library. */
        try {
            // Loads the library named "native" (libnative.so on Android). The three failures below
            // are only logged, so construction continues, but any later call to a native method
            // then throws UnsatisfiedLinkError.
            System.loadLibrary("native");
        } catch (SecurityException exception) {
            AppUtils.logDebug(TAG, "loadLibrary SecurityException " + exception.getMessage());
        } catch (UnsatisfiedLinkError exception) {
            AppUtils.logDebug(TAG, "loadLibrary UnsatisfiedLinkError " + exception.getMessage());
        } catch (NullPointerException exception) {
            AppUtils.logDebug(TAG, "loadLibrary NullPointerException " + exception.getMessage());
        }
        /* Init params. */
        mOperation = 0;
        mCommands  = new ArrayList<>();
    }

    /* Queue a command for the worker thread. */
    private int addCommand(Map<String, Object> command) {
        // Result is 0 when the command was queued and -1 when anything threw. Before init or after
        // release mLock is null, so lock() throws a NullPointerException, which the catch turns
        // into -1.
        int result = 0;
        try {
            mLock.lock();
            // Add and signal happen while the lock is held; Condition.signal on a ReentrantLock
            // condition throws IllegalMonitorStateException when called without holding the lock.
            mCommands.add(command);
            mReady.signal();
            mLock.unlock();
        } catch (Exception exception) {
            AppUtils.logError(TAG, "addCommand exception " + exception.getMessage());
            result = -1;
        }
        return result;
    }

    /* Get class instance. */
    public static XCDeam getInstance() {
        // Double-checked locking: this unsynchronized check skips the class lock once the instance
        // exists, and the volatile field makes sure other threads see a fully constructed object.
        if (mInstance == null) {
            synchronized (XCDeam.class) {
                // Second check inside the lock, so two threads that both passed the first check
                // still build only one instance, and loadLibrary runs only once.
                if (mInstance == null) mInstance = new XCDeam();
            }
        }
        return mInstance;
    }

    /* Configure current instance */
    private int initDeam(DeamConfig config) {
        // Called only from init, after the thread has started. If nativeDeamInit reports nonzero
        // it returns -1 with mInited still false and pushes no config; otherwise it pushes every
        // entry, ignoring the int each config call returns, and returns 0.
        long result;
        AppUtils.logDebug(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ init config");
        AppUtils.logDebug(TAG, "initDeam rootfs   " + config.rootFsPath);
        AppUtils.logDebug(TAG, "initDeam cache    " + config.cachePath);
        AppUtils.logDebug(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ init config");
        // Needs mContext to be set already; init assigns it before anything else.
        result = nativeDeamInit(mContext);
        if (result != 0) {
            AppUtils.logError(TAG, "initDeam failed on nativeDeamInit");
            return -1;
        }
        /* Set prefferences to deam library. */
        String rootfs   = config.rootFsPath;
        String cachedir = config.cachePath;

        // Both paths share the "fs.path" key and differ only by index: index 0 holds the rootfs
        // path and index 1 the cache path.
        nativeDeamConfigAddString("fs.path", 0, rootfs);
        nativeDeamConfigAddString("fs.path", 1,  cachedir);

        // Each pipe value goes to index 0 of its own key. The processing values below reuse one
        // key per direction and media, with the *Proc0 fields at index 0 and the *Proc1 fields at
        // index 1.
        nativeDeamConfigAddNumber32("frmwrk.aud.prov.pipe", 0, config.audioProvPipe);
        nativeDeamConfigAddNumber32("frmwrk.vid.prov.pipe", 0, config.videoProvPipe);
        nativeDeamConfigAddNumber32("frmwrk.aud.cons.pipe", 0, config.audioConsPipe);
        nativeDeamConfigAddNumber32("frmwrk.vid.cons.pipe", 0, config.videoConsPipe);

        nativeDeamConfigAddNumber32("frmwrk.aud.prov.proc", 0, config.audioProvProc0);
        nativeDeamConfigAddNumber32("frmwrk.vid.prov.proc", 0, config.videoProvProc0);
        nativeDeamConfigAddNumber32("frmwrk.aud.cons.proc", 0, config.audioConsProc0);
        nativeDeamConfigAddNumber32("frmwrk.vid.cons.proc", 0, config.videoConsProc0);

        nativeDeamConfigAddNumber32("frmwrk.aud.prov.proc", 1, config.audioProvProc1);
        nativeDeamConfigAddNumber32("frmwrk.vid.prov.proc", 1, config.videoProvProc1);
        nativeDeamConfigAddNumber32("frmwrk.aud.cons.proc", 1, config.audioConsProc1);
        nativeDeamConfigAddNumber32("frmwrk.vid.cons.proc", 1, config.videoConsProc1);

        // Each feature pair is used as (index, value): first picks the index and second is the
        // number stored. For example, the pair (3, 7) stores 7 at index 3 of "frmwrk.aud.ftrs". An
        // empty list adds nothing.
        for (int i = 0 ; i < config.audioFeatures.size() ; i++) {
            nativeDeamConfigAddNumber32("frmwrk.aud.ftrs", config.audioFeatures.get(i).first, config.audioFeatures.get(i).second);
        }
        for (int i = 0 ; i < config.videoFeatures.size() ; i++) {
            nativeDeamConfigAddNumber32("frmwrk.vid.ftrs", config.videoFeatures.get(i).first, config.videoFeatures.get(i).second);
        }

        // Set only after every value above was pushed, so a true flag means native init returned
        // 0.
        mInited = true;
        AppUtils.logDebug(TAG, "initDeam native inited");
        return 0;
    }

    /* Start the worker thread, collect platform codecs and configure the native library. */
    public int init(Context context) {
        // Returns what initDeam returns: 0 on success, -1 if native init failed. Codec probing
        // runs before that step, so the codec arrays are filled even when -1 comes back. Each call
        // builds a new lock, condition and thread, so init is meant to be paired with release.
        int result;
        AppUtils.logDebug(TAG, "init");
        // SetContext
        mContext = context;
        /* Init params. */
        // Reentrant with condition
        mLock    = new ReentrantLock();
        // Init condition
        mReady    = mLock.newCondition();
        // NotInit
        mInited  = false;
        // Running
        mRunning = true;
        /* Create exec thread and start. */
        mExecThread = new Thread(mProcessing);
        // The thread starts before native init, so from here on commands can be queued and
        // signalled even though mInited is still false.
        mExecThread.start();
        // Config starts with empty paths, all-zero numbers and empty feature lists; every one of
        // these defaults is replaced or filled further down.
        DeamConfig config   = new DeamConfig();
        config.rootFsPath   = "";
        config.cachePath    = "";

        config.audioProvPipe = 0;
        config.videoProvPipe = 0;
        config.audioConsPipe = 0;
        config.videoConsPipe = 0;

        config.audioProvProc0 = 0;
        config.videoProvProc0 = 0;
        config.audioConsProc0 = 0;
        config.videoConsProc0 = 0;

        config.audioProvProc1 = 0;
        config.videoProvProc1 = 0;
        config.audioConsProc1 = 0;
        config.videoConsProc1 = 0;

        config.audioFeatures  = new ArrayList<>();
        // The paths set next are <external storage>/<package name>/rootfs and <external
        // storage>/<package name>/.cache; with storage "/storage/emulated/0" and package
        // "com.example.app", the root fs becomes "/storage/emulated/0/com.example.app/rootfs".
        config.videoFeatures  = new ArrayList<>();
        // Setup root fs path
        config.rootFsPath = Environment.getExternalStorageDirectory() + "/" + mContext.getPackageName() + "/" + "rootfs";
        // Setup cache root path
        config.cachePath = Environment.getExternalStorageDirectory() + "/" + mContext.getPackageName() + "/" + ".cache";

        // Copy pipeline settings
        config.audioProvPipe = XCSettings.getInstance().audioProvPipe;
        // Pipe and processing values are read one field at a time from the XCSettings singleton;
        // audioProvPipe is taken on the line just above.
        config.audioConsPipe = XCSettings.getInstance().audioConsPipe;
        config.videoProvPipe = XCSettings.getInstance().videoProvPipe;
        config.videoConsPipe = XCSettings.getInstance().videoConsPipe;

        config.audioProvProc0 = XCSettings.getInstance().audioProvProc0;
        config.videoProvProc0 = XCSettings.getInstance().videoProvProc0;
        config.audioConsProc0 = XCSettings.getInstance().audioConsProc0;
        config.videoConsProc0 = XCSettings.getInstance().videoConsProc0;

        config.audioProvProc1 = XCSettings.getInstance().audioProvProc1;
        config.audioConsProc1 = XCSettings.getInstance().audioConsProc1;
        config.videoProvProc1 = XCSettings.getInstance().videoProvProc1;
        config.videoConsProc1 = XCSettings.getInstance().videoConsProc1;

        // The settings lists are copied into new ArrayLists and each Pair is rebuilt, so config
        // holds neither the settings' list nor their Pair objects, and later edits to those
        // settings lists do not reach config.
        ArrayList<Pair<Integer, Integer>> audioFeatures = new ArrayList<>(XCSettings.getInstance().audioFeatures);
        for(int i = 0; i < audioFeatures.size(); i++) {
            config.audioFeatures.add(new Pair<Integer, Integer>(audioFeatures.get(i).first, audioFeatures.get(i).second));
        }
        ArrayList<Pair<Integer, Integer>> videoFeatures = new ArrayList<>(XCSettings.getInstance().videoFeatures);
        for(int i = 0; i < videoFeatures.size(); i++) {
            config.videoFeatures.add(new Pair<Integer, Integer>(videoFeatures.get(i).first, videoFeatures.get(i).second));
        }



        /* ~~~~ Get platform codecs to codecs states structs. ~~~~ */
        /* Get video codecs. */
        /* Get video encoders. */
        AppUtils.logDebug(TAG, "init get platform video encoders");
        // Probes four video MIME types with the third argument true, then the same four with it
        // false, so every true-flag match comes before any false-flag match. Null results are
        // skipped, which leaves at most eight entries.
        ArrayList<VideoCodecInfo> videoEncoders = new ArrayList<>();
        VideoCodecInfo temp;
        temp = AppUtils.findVideoCodec("video/avc", true, true);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/hevc", true, true);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp8", true, true);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp9", true, true);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/avc", true, false);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/hevc", true, false);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp8", true, false);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp9", true, false);
        if (temp != null) {
            videoEncoders.add(temp);
        }
        // toArray fills this exactly sized array in list order; an empty list gives a zero-length
        // array, not null.
        VideoCodecInfo[] res1 = new VideoCodecInfo[videoEncoders.size()];
        videoEncoders.toArray(res1);
        mVideoEncoders = res1;

        /* Get video decoders. */
        AppUtils.logDebug(TAG, "init get platform video decoders");
        ArrayList<VideoCodecInfo> videoDecoders = new ArrayList<>();
        // Same MIME types and the same true-then-false order of the third argument as the encoder
        // probe, but with the second argument false.
        temp = AppUtils.findVideoCodec("video/avc", false, true);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/hevc", false, true);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp8", false, true);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp9", false, true);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/avc", false, false);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/hevc", false, false);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp8", false, false);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        temp = AppUtils.findVideoCodec("video/x-vnd.on2.vp9", false, false);
        if (temp != null) {
            videoDecoders.add(temp);
        }
        VideoCodecInfo[] res3 = new VideoCodecInfo[videoDecoders.size()];
        videoDecoders.toArray(res3);
        mVideoDecoders = res3;

        /* Get audio codecs. */
        /* Get audio encoders. */
        AppUtils.logDebug(TAG, "init get platform audio encoders");
        // Five audio MIME types are probed, first with the third argument true and then with it
        // false, giving at most ten entries in that order. The second argument is true for this
        // encoder list.
        ArrayList<AudioCodecInfo> audioEncoders = new ArrayList<>();
        AudioCodecInfo service = null;
        service = AppUtils.findAudioCodec("audio/g711-alaw", true, true);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/g711-mlaw", true, true);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/vorbis", true, true);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/mp4a-latm", true, true);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/opus", true, true);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/g711-alaw", true, false);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/g711-mlaw", true, false);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/vorbis", true, false);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/mp4a-latm", true, false);
        if (service != null) {
            audioEncoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/opus", true, false);
        if (service != null) {
            audioEncoders.add(service);
        }
        AudioCodecInfo[] res2 = new AudioCodecInfo[audioEncoders.size()];
        audioEncoders.toArray(res2);
        mAudioEncoders = res2;

        /* Get audio decoders. */
        AppUtils.logDebug(TAG, "init get platform audio decoders");
        ArrayList<AudioCodecInfo> audioDecoders = new ArrayList<>();
        // Mirrors the encoder probe with the second argument false; both loops reuse the same
        // service variable.
        service = AppUtils.findAudioCodec("audio/g711-alaw", false, true);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/g711-mlaw", false, true);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/vorbis", false, true);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/mp4a-latm", false, true);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/opus", false, true);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/g711-alaw", false, false);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/g711-mlaw", false, false);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/vorbis", false, false);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/mp4a-latm", false, false);
        if (service != null) {
            audioDecoders.add(service);
        }
        service = AppUtils.findAudioCodec("audio/opus", false, false);
        if (service != null) {
            audioDecoders.add(service);
        }
        AudioCodecInfo[] res4 = new AudioCodecInfo[audioDecoders.size()];
        audioDecoders.toArray(res4);
        mAudioDecoders = res4;

        // Native setup runs last, after all four codec arrays are assigned; its 0 or -1 is init's
        // result.
        result = initDeam(config);
        return result;
    }




    /* Native interface. */

    private native int nativeDeamResourceAddString(String key, int index, String value);

    /**
     * Native methods are bound by JNI name to the library loaded in the constructor; the resource
     * variants are not called anywhere in this class.
     */
    private native int nativeDeamResourceAddNumber(String key, int index, long value);

    /**
     * Each config call takes a string key and an int index next to the value; initDeam and the
     * configure*Processing methods use only the string and 32-bit number forms.
     */
    private native int nativeDeamConfigAddString(String key, int index, String value);

    private native int nativeDeamConfigAddNumber32(String key, int index, int value);

    private native int nativeDeamConfigAddNumber64(String key, int index, long value);

    /**
     * initDeam treats any nonzero return as a failed init.
     */
    private native int nativeDeamInit(Context context);

    /**
     * Called from release, which runs it whether or not init ever ran.
     */
    private native void nativeDeamDone();

    /**
     * These four are package-private rather than private, so other classes in the same package can
     * call them.
     */
    final native long nativeDeamFire(boolean flag);

    final native long nativeDeamBackground(boolean flag);

    final native long nativeDeamFreeze(boolean flag);

    /**
     * Package-private like the fire, background and freeze calls; the audio counterpart below is
     * private.
     */
    final native int nativeDeamCodecVideoAdd(XCCodecVideoParams codec);

    private native int nativeDeamCodecAudioAdd(XCCodecAudioParams service);

    final native int nativeDeamConfigureBegin();

    final native int nativeDeamConfigureEnd();

    final native int nativeDeamConfigureField(XCXID field, byte[] buffer);

    final native long nativeDeamForeground(XCForegroundParams params, boolean force);

    /**
     * Reached through waitOperation, which discards its int result.
     */
    private native int nativeDeamWait(long usec);

    private native long nativeDeamConnect(XCAddress address);

    private native long nativeDeamDisconnect(XCAddress address);

    /**
     * Wrapped by sequencerGenerateID, which passes the result to the XCXID constructor.
     */
    private native XCXID nativeDeamSequencerGenereate(XCXID ssid, int ssort);

    private native void nativeDeamHistoryClear(XCXID sid);

    private native void nativeDeamHistoryRequest(XCXID sid, int start, int count);

    private native void nativeDeamMessageSend(XCXID sid, String message);

    private native void nativeDeamNodeFieldChange(XCXID key, byte[] value);

    private native void nativeDeamNodeLinkAdd(XCNetwork network);

    private native void nativeDeamNodeLinkDel(XCNetwork network);

    private native void nativeDeamNodeRequestIfaces();

    private native void nativeDeamNodeRequestState();

    private native void nativeDeamNodeResync();

    private native void nativeDeamSessionResync();

    private native void nativeDeamSessionAddBan(XCXID sid);

    private native void nativeDeamSessionDeleteBan(XCXID sid);

    private native long nativeDeamStartBroadcast(XCXID cid, XCXID sid);

    private native long nativeDeamStartSynchro(long time, long action, long usage);

    private native long nativeDeamStopBroadcast(XCXID cid, XCXID sid);

    private native long nativeDeamStopSynchro();

    private native void nativeDeamTransmitterCancel(XCXID sid, XCXID xid);

    private native void nativeDeamTransmitterOk(XCXID sid, XCXID xid);

    /**
     * Wrapped by transmitterSend, which forwards all eight values in this order.
     */
    private native void nativeDeamTransmitterSend(XCXID sid, String filename,
                                               long size, int chunk,
                                               long offset, long start,
                                               long resent, boolean corrupt);
    /* Testers. */

    private native void nativeDeamTestJ2NString(String string, long idx);
    /**
     * The test natives are used only by initTest; each one receives the loop counter idx along
     * with its value.
     */
    private native void nativeDeamTestJ2NByteArray(byte[] bytes, long idx);
    private native void nativeDeamTestJ2NXCXID(XCXID xcxid, long idx);
    private native void nativeDeamTestJ2NXCDirection(XCDirection direction, long idx);

    /**
     * The return variants let initTest check values coming back from native code; their results
     * are logged, not stored.
     */
    private native byte[] nativeDeamTestJ2NByteArrayReturn(long idx);
    private native String nativeDeamTestJ2NStringReturn(String string, long idx);
    private native XCXID nativeDeamTestJ2NXCXIDReturn(XCXID xcxid, long idx);
    private native XCDirection nativeDeamTestJ2NXCDirectionReturn(XCDirection direction, long idx);
    private native XCCodecMedia nativeDeamTestJ2NXCCodecMediaReturn(XCCodecMedia XCCodecMedia, long idx);

    /* Local notificators. */
    private void nativeDeamNotifyTestString(String string, long idx) {
        // Private with no caller in this class, so it can be reached only through reflection or
        // JNI. The four test notifiers only log and broadcast nothing.
        AppUtils.logDebug(TAG, "nativeDeamNotifyTestString counter " + idx + " string " + string);
    }
    private void nativeDeamNotifyTestByteArray(byte[] bytes, long idx) {
        // bytes must be non-null, because its length is read for the log line.
        AppUtils.logDebug(TAG, "nativeDeamNotifyTestByteArray counter " + idx + " array length " + bytes.length);
    }
    private void nativeDeamNotifyTestXCXID(XCXID xcxid, long idx) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyTestXCXID counter " + idx + " xcxid " + xcxid.getHexString());
    }
    private void nativeDeamNotifyTestXCDirection(XCDirection direction, long idx) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyTestXCDirection counter " + idx + " direction " + direction.getString());
    }

    private void nativeDeamNotifyProviderError(String message) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyProviderError " + message);
        // Every notifier below sends on this same action, so receivers tell events apart only by
        // the int NOTIFY extra; here it is 96, with the message text in DETAILS.
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 96);
        intent.putExtra("DETAILS", message);
        // LocalBroadcastManager delivers only to receivers registered inside this process, and it
        // is obtained through mContext, which release sets to null.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void nativeDeamNotifyConsumerError(String message) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyConsumerError " + message);
        Intent intent = new Intent("net.local.notify.deam");
        // Same extras as the provider error, told apart only by code 97.
        intent.putExtra("NOTIFY", 97);
        intent.putExtra("DETAILS", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /* Deamon control notificatiors */
    private void nativeDeamNotifyMediaPreviewStart() {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaPreviewStart");
        Intent intent = new Intent("net.local.notify.deam");
        // Preview start is code 50 and preview end is 51; neither carries any other extra.
        intent.putExtra("NOTIFY", 50);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaPreviewEnd() {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaPreviewEnd");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 51);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyBroadcastStart(XCXID cid, XCXID sid) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyBroadcastStart");
        Intent intent = new Intent("net.local.notify.deam");
        // Code 64 carries CHANNELID and SYNCID; the stop callback below sends the same two extras
        // under code 65.
        intent.putExtra("NOTIFY", 64);
        intent.putExtra("CHANNELID", new XCXID(cid));
        intent.putExtra("SYNCID", new XCXID(sid));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyBroadcastStop(XCXID cid, XCXID sid) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyBroadcastStop");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 65);
        intent.putExtra("CHANNELID", new XCXID(cid));
        intent.putExtra("SYNCID", new XCXID(sid));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * Unlike the callbacks around it, this method is package-private and puts the caller's value
     * straight into NOTIFY, so that value shares one code space with the fixed codes here. A state
     * of 50, for example, reaches receivers exactly like a preview start.
     */
    final void notifyDeamState(int state) {
        AppUtils.logDebug(TAG, "notifyDeamState " + state);
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", state);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyChronos(boolean flag, long time) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyChronos");
        Intent intent = new Intent("net.local.notify.deam");
        // Code 80. STATE carries the boolean flag, and TIME is a Date built from time read as
        // milliseconds since the epoch, so a time of 0 gives the epoch itself.
        intent.putExtra("NOTIFY", 80);
        intent.putExtra("STATE", flag);
        intent.putExtra("TIME", new Date(time));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /* Common node state. */
    private void nativeDeamNotifyNodeState(int state) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyNodeState");
        Intent intent = new Intent("net.local.notify.deam");
        // Code 32 puts an int under STATE, while code 80 puts a boolean under the same key, so
        // receivers must choose the getter by NOTIFY.
        intent.putExtra("STATE", state);
        intent.putExtra("NOTIFY", 32);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyNodeNotConnected(XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyNodeState");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("ADDRESS", new XCAddress(address));
        // Code 33 carries only the address, under ADDRESS; unlike the interface callbacks, there
        // is no mask or name.
        intent.putExtra("NOTIFY", 33);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void nativeDeamNotifyNodeIfaceAdd(XCAddress addr, XCAddress mask,
                                              XCAddress broad, int flags,
                                              String name, String desc) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyNodeIfaceAdd");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("ADDRESS", new XCAddress(addr));
        intent.putExtra("MASK", new XCAddress(mask));
        intent.putExtra("BROADCAST", new XCAddress(broad));
        intent.putExtra("FLAGS", flags);
        intent.putExtra("NAME", name);
        intent.putExtra("DESC", desc);
        // Code 34 marks an added interface. The delete and response callbacks below send the same
        // six extras and differ only in codes 35 and 36.
        intent.putExtra("NOTIFY", 34);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyNodeIfaceDel(XCAddress addr, XCAddress mask,
                                              XCAddress broad, int flags,
                                              String name, String desc) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyNodeIfaceDel");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("ADDRESS", new XCAddress(addr));
        intent.putExtra("MASK", new XCAddress(mask));
        intent.putExtra("BROADCAST", new XCAddress(broad));
        intent.putExtra("FLAGS", flags);
        intent.putExtra("NAME", name);
        intent.putExtra("DESC", desc);
        intent.putExtra("NOTIFY", 35);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyNodeIfaceResponse(XCAddress addr, XCAddress mask,
                                                   XCAddress broad, int flags,
                                                   String name, String desc) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyNodeIfaceResponse");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("ADDRESS", new XCAddress(addr));
        intent.putExtra("MASK", new XCAddress(mask));
        intent.putExtra("BROADCAST", new XCAddress(broad));
        intent.putExtra("FLAGS", flags);
        intent.putExtra("NAME", name);
        intent.putExtra("DESC", desc);
        intent.putExtra("NOTIFY", 36);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Code 19, with a PeerAddressInfo under USER. The session callbacks further down send the same
     * extra with codes 16 to 18 and 20 to 24: add 16, delete 17, field 18, update 20, ready 21,
     * idle 22, create 23, destroy 24.
     */
    private void nativeDeamNotifySessionConfirm(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionConfirm");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 19);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaPresent(XCXID source, XCXID target, XCXID peer, XCXID node, XCDirection forward) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaPresent");
        // The media callbacks build a NodeIdentity with an empty name; only the streaming callback
        // passes a real one.
        NodeIdentity media = new NodeIdentity(source, target, peer, node, forward, "");
        Intent intent = new Intent("net.local.notify.deam");
        // Media events use codes 54 to 59 under the MEDIA_ACTION extra: present 54, close 55, bind
        // 56, streaming 57, busy 58, unbind 59.
        intent.putExtra("NOTIFY", 54);
        intent.putExtra("MEDIA_ACTION", media);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaClose(XCXID source, XCXID target, XCXID peer, XCXID node, XCDirection forward) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaClose");
        NodeIdentity media = new NodeIdentity(source, target, peer, node, forward, "");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 55);
        intent.putExtra("MEDIA_ACTION", media);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaBind(XCXID source, XCXID target, XCXID peer, XCXID node, XCDirection forward) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaBind");
        NodeIdentity media = new NodeIdentity(source, target, peer, node, forward, "");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 56);
        intent.putExtra("MEDIA_ACTION", media);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaBusy(XCXID source, XCXID target, XCXID peer, XCXID node, XCDirection forward) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaBusy");
        NodeIdentity media = new NodeIdentity(source, target, peer, node, forward, "");
        Intent intent = new Intent("net.local.notify.deam");
        // Busy uses 58 while streaming, defined after it, uses 57, so the codes do not follow the
        // order of these methods.
        intent.putExtra("NOTIFY", 58);
        intent.putExtra("MEDIA_ACTION", media);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaStreaming(XCXID source, XCXID target, XCXID peer, XCXID node, XCDirection forward, String name) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaStreaming");
        NodeIdentity media = new NodeIdentity(source, target, peer, node, forward, name);
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 57);
        intent.putExtra("MEDIA_ACTION", media);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaUnbind(XCXID source, XCXID target, XCXID peer, XCXID node, XCDirection forward) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaUnbind");
        NodeIdentity media = new NodeIdentity(source, target, peer, node, forward, "");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("NOTIFY", 59);
        intent.putExtra("MEDIA_ACTION", media);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaStreamStart(XCXID cid, XCXID sid, int flow, int audioInterfaces, int videoInterfaces) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaStreamStart");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("CHANNELID", new XCXID(cid));
        intent.putExtra("STREAMID", new XCXID(sid));
        intent.putExtra("FLOW", flow);
        intent.putExtra("AUDIO_INTERFACES", audioInterfaces);
        intent.putExtra("VIDEO_INTERFACES", videoInterfaces);
        // Stream start is code 48 and stream end is 49; both carry CHANNELID, STREAMID, FLOW and
        // the two interface counts as plain ints.
        intent.putExtra("NOTIFY", 48);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaStreamEnd(XCXID cid, XCXID sid, int flow, int audioInterfaces, int videoInterfaces) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaStreamEnd");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("CHANNELID", new XCXID(cid));
        intent.putExtra("STREAMID", new XCXID(sid));
        intent.putExtra("FLOW", flow);
        intent.putExtra("AUDIO_INTERFACES", audioInterfaces);
        intent.putExtra("VIDEO_INTERFACES", videoInterfaces);
        intent.putExtra("NOTIFY", 49);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /**
     * The arguments ending in 2 feed sourceStream and sourceState, and the others feed destStream
     * and destState.
     */
    private void nativeDeamNotifyMediaChannelInfo(XCXID channelId, XCXID streamId, XCDirection direction, long time,
                                                  long videoBitrate, long videoBitrate2,
                                                  XCVideoResolution source, XCVideoResolution target,
                                                  XCVideoResolution source2, XCVideoResolution target2,
                                                  int frameRate, int frameRate2,
                                                  long audioBitrate, long audioBitrate2,
                                                  XCAudioDimension format, XCAudioDimension format2,
                                                  XCAudioDimension format3, XCAudioDimension format4,
                                                  int audioValue, int audioValue2) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaInfo");
        // Each info field first gets a placeholder object and is then replaced from the arguments;
        // createdAt ends up as a Date from time, read as milliseconds since the epoch.
        MediaChannelInfo info = new MediaChannelInfo();
        info.channelId = new XCXID();
        info.streamId = new XCXID();
        info.direction = new XCDirection();
        info.createdAt = new Date();
        // Chained assignment: audio and info.destState are one object, as are audio2 and
        // info.sourceState, so setting audio.bitrate below fills the payload that gets sent.
        AudioChannelStats audio = info.destState = new AudioChannelStats();
        AudioChannelStats audio2 = info.sourceState = new AudioChannelStats();
        VideoChannelStats video = new VideoChannelStats();
        // video and info.destStream are likewise one object, and so are video2 and
        // info.sourceStream.
        info.destStream = video;
        VideoChannelStats video2 = new VideoChannelStats();
        info.sourceStream = video2;
        info.channelId = new XCXID(channelId);
        info.streamId = new XCXID(streamId);
        info.direction = new XCDirection(direction);
        info.createdAt = new Date(time);
        audio.bitrate = audioBitrate;
        new XCAudioDimension(format);
        new XCAudioDimension(format2);
        audio2.bitrate = audioBitrate2;
        new XCAudioDimension(format3);
        new XCAudioDimension(format4);
        video.bitrate = videoBitrate;
        video.frameRate = frameRate;
        video.sourceResolution = new XCVideoResolution(source);
        video.resolution = new XCVideoResolution(target);
        video2.bitrate = videoBitrate2;
        video2.frameRate = frameRate2;
        video2.sourceResolution = new XCVideoResolution(source2);
        video2.resolution = new XCVideoResolution(target2);
        Intent intent = new Intent("net.local.notify.deam");
        // Code 52, with the filled MediaChannelInfo under CHANNEL_INFO.
        intent.putExtra("NOTIFY", 52);
        intent.putExtra("CHANNEL_INFO", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifyMediaTotalInfo(XCAudioDimension format, XCVideoResolution resolution, long bitrate,
                                                long byteCount, long time, int frameRate, long duration) {
        AppUtils.logDebug(TAG, "nativeDeamNotifyMediaTotalInfo");
        // Fields start at zero or empty values and are then overwritten from the arguments. date
        // comes from time as epoch milliseconds, while frameRate and duration pass through
        // unchanged.
        MediaTotalInfo info = new MediaTotalInfo();
        new XCAudioDimension();
        info.resolution = new XCVideoResolution();
        info.videoBitrate = 0L;
        info.byteCount = 0L;
        info.frameRate = 0;
        info.date = new Date();
        info.duration = 0L;
        new XCAudioDimension(format);
        info.resolution = new XCVideoResolution(resolution);
        info.videoBitrate = bitrate;
        info.byteCount = byteCount;
        info.frameRate = frameRate;
        info.date = new Date(time);
        info.duration = duration;
        Intent intent = new Intent("net.local.notify.deam");
        // Code 53, with the MediaTotalInfo under TOTAL_INFO.
        intent.putExtra("NOTIFY", 53);
        intent.putExtra("TOTAL_INFO", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void nativeDeamNotifySessionAdd(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionAdd");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 16);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionDelete(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionDelete");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 17);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionField(XCXID peer, XCXID node, XCXID context, XCAddress address, XCXID field, byte[] buffer) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionField");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("FIELDID", new XCXID(field));
        // The Intent gets its own copy of the bytes through clone(), so later changes to the
        // caller's array do not reach receivers; a null buffer would throw NullPointerException
        // here.
        intent.putExtra("BUFFER", buffer.clone());
        intent.putExtra("NOTIFY", 18);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionCreate(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionCreate");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        // Create is 23 and destroy is 24, while ready, update and idle below use 21, 20 and 22.
        intent.putExtra("NOTIFY", 23);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionDestroy(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionDestroy");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 24);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionReady(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionReady");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 21);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionUpdate(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionUpdate");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 20);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void nativeDeamNotifySessionIdle(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        AppUtils.logDebug(TAG, "nativeDeamNotifySessionIdle");
        Intent intent = new Intent("net.local.notify.deam");
        intent.putExtra("USER", new PeerAddressInfo(peer, node, context, address));
        intent.putExtra("NOTIFY", 22);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    /* Media natives. */
    private native void nativeDeamExtensionGLReadPixels(int x, int y, int width, int height, int format, int type);

    /**
     * Media natives, each wrapped by a public media* method further down that passes the same
     * arguments.
     */
    private native int nativeDeamMediaSetBrightness(XCValue XCValue);

    private native int nativeDeamMediaSetContrast(XCValue XCValue);

    private native int nativeDeamMediaSetHue(XCValue XCValue);

    private native int nativeDeamMediaSetSaturation(XCValue XCValue);

    private native void nativeDeamMediaSetEntryDevice(int category, XCXID id);

    private native void nativeDeamMediaSetSourceDevice(int category, XCXID id);

    private native void nativeDeamMediaCreateVirtualAudioDevice(XCAudioDimension format, int scope, int type, int index, XCXID id, String name);

    private native void nativeDeamMediaCreateVirtualVideoDevice(XCVideoResolution source, XCVideoResolution overay, XCVideoResolution surface, int scope, int type, int index, XCXID id, String name);

    private native void nativeDeamMediaDestroyVirtualAudioDevice(int type, XCXID id);

    private native void nativeDeamMediaDestroyVirtualVideoDevice(int type, XCXID id);

    /**
     * The two push natives return an int status that mediaAudioPushBuffer and mediaVideoPushBuffer
     * hand back unchanged, with buffer and length passed as given.
     */
    private native int nativeDeamMediaAudioPushBuffer(XCXID id, ByteBuffer buffer, long length, XCMediaPush push, XCAudioInfo info);

    private native int nativeDeamMediaVideoPushBuffer(XCXID id, ByteBuffer buffer, long length, XCMediaPush push, XCVideoInfo info);

    private native void nativeDeamMediaConfigure(Object object, Object object1);

    private native int nativeDeamMediaPreviewStart();

    private native int nativeDeamMediaPreviewStop();

    private native XCXID nativeDeamBuildStreamID(int type, int device, int flow);

    private native long nativeDeamMediaBind(XCXID id, XCXID node, XCXID peer, XCDirection forward);

    private native long nativeDeamMediaUnbind(XCXID id, XCXID node, XCXID peer);

    private native XCValue nativeDeamMediaGetBrightness();

    private native XCValue nativeDeamMediaGetContrast();

    private native XCValue nativeDeamMediaGetHue();

    private native XCValue nativeDeamMediaGetSaturation();

    private native long nativeDeamMediaSendBrightness(XCValue XCValue);

    private native long nativeDeamMediaSendContrast(XCValue XCValue);

    private native long nativeDeamMediaSendHue(XCValue XCValue);

    private native long nativeDeamMediaSendSaturation(XCValue XCValue);

    private native XCCodecMedia nativeDeamMediaGetDecoder(int category, int index);

    private native XCCodecMedia nativeDeamMediaGetEncoder(int category, int index);

    private native long nativeDeamMediaGetDecodersCount(int category);

    private native long nativeDeamMediaGetEncodersCount(int category);

    private native long nativeDeamMediaSetReformView(int scope, XCSize surface);

    private native int nativeDeamMediaSelectDecoder(int category, int index);

    private native int nativeDeamMediaSelectEncoder(int category, int index);

    private native XCVideoResolution nativeDeamMediaGetVideoResolution(XCXID id, long index);

    private native long nativeDeamMediaGetVideoResolutionCount(XCXID id);

    private native int nativeDeamMediaSelectVideoResolution(XCXID id, XCVideoResolution resolution);

    private native long nativeDeamMediaSetForceAspectRatio(boolean flag);

    private native long nativeDeamMediaSetAspectRatio(XCFraction fraction);

    private native long nativeDeamMediaSetBitratePolicy(int policy);

    private native long nativeDeamMediaSetDelayPreview(int value);



    // Deam methods. Elementary operations with XCDeam

    /* Ctrl. */
    /* Wait for a native operation. */
    public void waitOperation(long operation) {
        // Passes the value to nativeDeamWait, whose parameter is named usec, and drops its int
        // result; the logged "operation" is the same number.
        AppUtils.logDebug(TAG, "wait " + operation);
        nativeDeamWait(operation);
    }
    /* Stop the worker thread and release the native library. */
    public void release() {
        AppUtils.logDebug(TAG, "release");
        // The stop flag is set first and the signal sent after it, so a thread waiting on mReady
        // wakes only once mRunning is already false.
        mRunning = false;
        // mLock is null before the first init and after an earlier release; the signal is skipped
        // in those cases.
        if (mLock != null) {
            AppUtils.logDebug(TAG, "set signal");
            mLock.lock();
            mReady.signal();
            mLock.unlock();
        }
        if (mExecThread != null) {
            try {
                AppUtils.logDebug(TAG, "join thread");
                // Waits at most 5000 ms. If the thread is still alive after that, release carries
                // on and drops the reference anyway.
                mExecThread.join(5000);
            } catch (Exception exception) {
                AppUtils.logError(TAG, "done failed on join " + exception.getMessage());
            }
            mExecThread = null;
        }
        // With the lock and condition cleared, later addCommand calls fail with -1 until init runs
        // again.
        mReady   = null;
        mLock    = null;
        AppUtils.logDebug(TAG, "done");
        // Runs even when init never ran, since nothing above checks mInited.
        nativeDeamDone();
        /* Clear. */
        mCommands.clear();
        /* Clear. */
        mContext = null;
        // The codec arrays are left as they are; only the flags, context, thread and queue are
        // reset.
        mInited  = false;
    }

    /* Change state. */
    public int changeState(int state) {
        // Does not change state itself: it queues a one-entry map {TYPE: state} and returns
        // addCommand's result, 0 once queued or -1 if init has not run. For example,
        // changeState(STATE_BACKGROUND) queues {"TYPE": 0}.
        int result;
        AppUtils.logDebug(TAG, "changeState state " + state);
        /* Добавить команду. */
        Map<String, Object> command = new HashMap<>();
        command.put(TYPE, state);
        result = addCommand(command);
        return result;
    }
    /* Processing configuration. */
    public void configureAudioProcessing(boolean flag, int process, int function) {
        /* add number */
        String table = "";
        // flag picks the provider key when true and the consumer key when false. function is used
        // as the index and process as the value, the reverse of the parameter order.
        // configureAudioProcessing(true, 5, 1) stores 5 at index 1 of "frmwrk.aud.prov.proc", the
        // same slot initDeam fills from audioProvProc1.
        if (flag) {
            table = "frmwrk.aud.prov.proc";
        } else {
            table = "frmwrk.aud.cons.proc";
        }
        nativeDeamConfigAddNumber32(table, function, process);
    }
    public void configureVideoProcessing(boolean flag, int process, int function) {
        /* add number */
        String table = "";
        // Same rule for video; the native int result is dropped by both methods.
        if (flag) {
            table = "frmwrk.vid.prov.proc";
        } else {
            table = "frmwrk.vid.cons.proc";
        }
        nativeDeamConfigAddNumber32(table, function, process);
    }

    public void mediaCreateVirtualAudioDevice(XCAudioDimension format, int scope, int type, int index, XCXID id, String name) {
        // The device methods call id.getString() for their log lines, so id must be non-null.
        AppUtils.logDebug(TAG, "create audio device " + id.getString());
        nativeDeamMediaCreateVirtualAudioDevice(format, scope, type, index, id, name);
    }
    public void mediaCreateVirtualVideoDevice(XCVideoResolution source, XCVideoResolution overay, XCVideoResolution surface, int scope, int type, int index, XCXID id, String name) {
        AppUtils.logDebug(TAG, "create video device " + id.getString());
        nativeDeamMediaCreateVirtualVideoDevice(source, overay, surface, scope, type, index, id, name);
    }
    public void mediaDestroyVirtualAudioDevice(int type, XCXID id) {
        AppUtils.logDebug(TAG, "destroy audio device " + id.getString());
        nativeDeamMediaDestroyVirtualAudioDevice(type, id);
    }
    public void mediaDestroyVirtualVideoDevice(int type, XCXID id) {
        AppUtils.logDebug(TAG, "destroy video device " + id.getString());
        nativeDeamMediaDestroyVirtualVideoDevice(type, id);
    }

    public void mediaSetSourceDevice(int category, XCXID id) {
        AppUtils.logDebug(TAG, "set source device " + id.getString());
        nativeDeamMediaSetSourceDevice(category, id);
    }
    public void mediaSetEntryDevice(int category, XCXID id) {
        AppUtils.logDebug(TAG, "set entry device " + id.getString());
        nativeDeamMediaSetEntryDevice(category, id);
    }

    public int mediaAudioPushBuffer(XCXID id, ByteBuffer buffer, long length, XCMediaPush push, XCAudioInfo info) {
        int result;
        // No log line here, unlike most wrappers in this class; the native int status is returned
        // unchanged.
        result = nativeDeamMediaAudioPushBuffer(id, buffer, length, push, info);
        return result;
    }
    public int mediaVideoPushBuffer(XCXID id, ByteBuffer buffer, long length, XCMediaPush push, XCVideoInfo info) {
        int result;
        result = nativeDeamMediaVideoPushBuffer(id, buffer, length, push, info);
        return result;
    }

    public void mediaConfigure(Object decoders, Object encoders) {
        AppUtils.logDebug(TAG, "configure media");
        // Both arguments are typed Object and go to native code without any Java-side checks.
        nativeDeamMediaConfigure(decoders, encoders);
    }

    public int mediaStartPreview() {
        int result;
        AppUtils.logDebug(TAG, "start preview");
        // The native int status is returned as is; no Java state changes.
        result = nativeDeamMediaPreviewStart();
        return result;
    }
    public int mediaStopPreview() {
        int result;
        AppUtils.logDebug(TAG, "stop preview");
        result = nativeDeamMediaPreviewStop();
        return result;
    }

    public long mediaBind(XCXID cid, XCXID node, XCXID peer, XCDirection forward) {
        long result;
        // cid and peer are logged with getString and node with getHexString, so all three must be
        // non-null before the native call runs.
        AppUtils.logDebug(TAG, "bind channel " + cid.getString() + " session " + node.getHexString() + " sync " + peer.getString());
        result = nativeDeamMediaBind(cid, node, peer, forward);
        return result;
    }
    public long mediaUnbind(XCXID cid, XCXID node, XCXID peer) {
        long result;
        AppUtils.logDebug(TAG, "unbind channel " + cid.getString() + " session " + node.getHexString() + " sync " + peer.getString());
        result = nativeDeamMediaUnbind(cid, node, peer);
        return result;
    }

    public XCValue mediaGetBrightness() {
        XCValue result;
        AppUtils.logDebug(TAG, "get brightness");
        // The native result is passed to the XCValue constructor, and that new object is what the
        // caller gets.
        result = new XCValue(nativeDeamMediaGetBrightness());
        return result;
    }
    public XCValue mediaGetContrast() {
        XCValue result;
        AppUtils.logDebug(TAG, "get contrast");
        result = new XCValue(nativeDeamMediaGetContrast());
        return result;
    }
    public XCValue mediaGetHue() {
        XCValue result;
        AppUtils.logDebug(TAG, "get hue");
        result = new XCValue(nativeDeamMediaGetHue());
        return result;
    }
    public XCValue mediaGetSaturation() {
        XCValue result;
        AppUtils.logDebug(TAG, "get saturation");
        result = new XCValue(nativeDeamMediaGetSaturation());
        return result;
    }
    public int mediaSetBrightness(XCValue value) {
        int result;
        // value.value is read only for the log line; the whole XCValue goes to native code.
        AppUtils.logDebug(TAG, "set brightness " + value.value);
        result = nativeDeamMediaSetBrightness(value);
        return result;
    }
    public int mediaSetContrast(XCValue value) {
        int result;
        AppUtils.logDebug(TAG, "set contrast " + value.value);
        result = nativeDeamMediaSetContrast(value);
        return result;
    }
    public int mediaSetHue(XCValue value) {
        int result;
        AppUtils.logDebug(TAG, "set hue " + value.value);
        result = nativeDeamMediaSetHue(value);
        return result;
    }
    public int mediaSetSaturation(XCValue value) {
        int result;
        AppUtils.logDebug(TAG, "set saturation " + value.value);
        result = nativeDeamMediaSetSaturation(value);
        return result;
    }

    public long mediaSendBrightness(XCValue value) {
        long result;
        // The send variants return the native long, while the set variants above return an int;
        // both take the same XCValue.
        AppUtils.logDebug(TAG, "send brightness " + value.value);
        result = nativeDeamMediaSendBrightness(value);
        return result;
    }
    public long mediaSendContrast(XCValue value) {
        long result;
        AppUtils.logDebug(TAG, "send contrast " + value.value);
        result = nativeDeamMediaSendContrast(value);
        return result;
    }
    public long mediaSendHue(XCValue value) {
        long result;
        AppUtils.logDebug(TAG, "send hue " + value.value);
        result = nativeDeamMediaSendHue(value);
        return result;
    }
    public long mediaSendSaturation(XCValue value) {
        long result;
        AppUtils.logDebug(TAG, "send saturation " + value.value);
        result = nativeDeamMediaSendSaturation(value);
        return result;
    }

    public XCCodecMedia mediaGetDecoder(int category, int index) {
        XCCodecMedia result;
        AppUtils.logDebug(TAG, "get decoder type " + category + " index " + index);
        // The native result is passed to the XCCodecMedia constructor; category and index go
        // through as given.
        result = new XCCodecMedia(nativeDeamMediaGetDecoder(category, index));
        return result;
    }
    public XCCodecMedia mediaGetEncoder(int category, int index) {
        XCCodecMedia result;
        AppUtils.logDebug(TAG, "get encoder type " + category + " index " + index);
        result = new XCCodecMedia(nativeDeamMediaGetEncoder(category, index));
        return result;
    }

    public int mediaSelectDecoder(int category, int index) {
        int result;
        AppUtils.logDebug(TAG, "set decoder type " + category + " index " + index);
        // The select methods return the native int; the log says "set" for the same call.
        result = nativeDeamMediaSelectDecoder(category, index);
        return result;
    }
    public int mediaSelectEncoder(int category, int index) {
        int result;
        AppUtils.logDebug(TAG, "set encoder type " + category + " index " + index);
        result = nativeDeamMediaSelectEncoder(category, index);
        return result;
    }

    public XCVideoResolution mediaGetVideoResolution(XCXID id, long index) {
        XCVideoResolution resolution;
        AppUtils.logDebug(TAG, "get resolution " + id.getString() + " index " + index);
        // The native result is passed to the XCVideoResolution constructor; index is a long here
        // but a plain count elsewhere.
        resolution = new XCVideoResolution(nativeDeamMediaGetVideoResolution(id, index));
        return resolution;
    }
    public long mediaGetVideoResolutionCount(XCXID id) {
        long count;
        AppUtils.logDebug(TAG, "get resolution count " + id.getString());
        count = nativeDeamMediaGetVideoResolutionCount(id);
        return count;
    }
    public int mediaSelectVideoResolution(XCXID id, XCVideoResolution resolution) {
        int result;
        // resolution.toString() is built for the log line, so resolution must be non-null.
        AppUtils.logDebug(TAG, "select resolution " + id.getString() + " resolution " + resolution.toString());
        result = nativeDeamMediaSelectVideoResolution(id, resolution);
        return result;
    }

    public long mediaGetDecodersCount(int flow) {
        long value;
        // flow is passed as the native category argument; the log line shows only the number.
        AppUtils.logDebug(TAG, "type " + flow);
        value = nativeDeamMediaGetDecodersCount(flow);
        return value;
    }
    public long mediaGetEncodersCount(int flow) {
        long value;
        AppUtils.logDebug(TAG, "type " + flow);
        value = nativeDeamMediaGetEncodersCount(flow);
        return value;
    }

    public long mediaSetReformView(int type, XCSize screen) {
        long result;
        // screen.width and screen.height are read for the log line, and type goes to the native
        // scope parameter.
        AppUtils.logDebug(TAG, "set view " + type + " screen " + screen.width + "x" + screen.height);
        result = nativeDeamMediaSetReformView(type, screen);
        return result;
    }

    public long mediaSetForceAspectRatio(boolean active) {
        long result;
        AppUtils.logDebug(TAG, "set force ratio " + active);
        result = nativeDeamMediaSetForceAspectRatio(active);
        return result;
    }
    public long mediaSetAspectRatio(XCFraction fraction) {
        long result;
        // The fraction's numerator and denominator are logged before the whole object goes to
        // native code.
        AppUtils.logDebug(TAG, "set ratio " + fraction.numerator + " / " + fraction.denominator);
        result = nativeDeamMediaSetAspectRatio(fraction);
        return result;
    }

    public long mediaSetBitratePolicy(int policy) {
        long result;
        AppUtils.logDebug(TAG, "set policy " + policy);
        result = nativeDeamMediaSetBitratePolicy(policy);
        return result;
    }
    public long mediaSetDelayPreview(int time) {
        long result;
        AppUtils.logDebug(TAG, "set delay preview " + time);
        result = nativeDeamMediaSetDelayPreview(time);
        return result;
    }

    public void glReadPixels(int width, int height, int rgba, int align, int screen, int depth) {
        // No logging; the six ints are forwarded in the same order to the native method.
        nativeDeamExtensionGLReadPixels(width, height, rgba, align, screen, depth);
    }

    /* Node Ctrl. */

    public void nodeFieldChange(XCXID key, byte[] value) {
        // key is logged with getString, and the raw value bytes go to native code unchanged.
        AppUtils.logDebug(TAG, "update node field " + key.getString());
        nativeDeamNodeFieldChange(key, value);
    }
    public void nodeSetStatus(String name) {
        XCXID key = new XCXID();
        AppUtils.logDebug(TAG, "set node status " + name);
        // The key is built from a fixed string, and the status text is encoded with
        // String.getBytes(), which uses the platform default charset, UTF-8 on Android.
        key.setFromString("status.online.value");
        nativeDeamNodeFieldChange(key, name.getBytes());
    }
    public void sessionHistoryClear(XCXID sid) {
        // The history calls log sid in hex; start and count are passed through without range
        // checks.
        AppUtils.logDebug(TAG, "session " + sid.getHexString() + " history clear");
        nativeDeamHistoryClear(sid);
    }
    public void sessionHistoryRequest(XCXID sid, int start, int count) {
        AppUtils.logDebug(TAG, "session " + sid.getHexString() + " history start " + start + " count " + count);
        nativeDeamHistoryRequest(sid, start, count);
    }
    public XCXID sequencerGenerateID(XCXID ssid, int ssort) {
        // The native result is passed to the XCXID constructor and returned.
        XCXID nid = new XCXID(nativeDeamSequencerGenereate(ssid, ssort));
        return nid;
    }
    public XCXID buildStreamID(int scope, int type, int number) {
        // scope, type and number fill the native parameters named type, device and flow, in that
        // order.
        XCXID sid = new XCXID(nativeDeamBuildStreamID(scope, type, number));
        return sid;
    }

    public void messageSend(XCXID sid, String message) {
        AppUtils.logDebug(TAG, "session " + sid.getHexString() + " message " + message);
        nativeDeamMessageSend(sid, message);
    }
    public void transmitterSend(XCXID sid, String filename, long size, int chunk, long offset, long start, long resent, boolean corrupt) {
        // Only sid and filename are logged; all eight values reach the native call unchanged.
        AppUtils.logDebug(TAG, "session " + sid.getHexString() + " filename " + filename);
        nativeDeamTransmitterSend(sid, filename, size, chunk, offset, start, resent, corrupt);
    }
    public void transmitterOk(XCXID sid, XCXID xid) {
        AppUtils.logDebug(TAG, "session " + sid.getHexString() + " ftrans ok syncid " + xid.getString());
        nativeDeamTransmitterOk(sid, xid);
    }
    public void transmitterCancel(XCXID sid, XCXID xid) {
        AppUtils.logDebug(TAG, "session " + sid.getHexString() + " ftrans cancel syncid " + xid.getString());
        nativeDeamTransmitterCancel(sid, xid);
    }
    public void sessionAddBan(XCXID sid) {
        AppUtils.logDebug(TAG, "add ban " + sid.getHexString());
        nativeDeamSessionAddBan(sid);
    }
    public void sessionDeleteBan(XCXID sid) {
        AppUtils.logDebug(TAG, "delete ban " + sid.getHexString());
        nativeDeamSessionDeleteBan(sid);
    }
    public void nodeLinkAdd(XCNetwork peer) {
        AppUtils.logDebug(TAG, "link add");
        nativeDeamNodeLinkAdd(peer);
    }
    public void nodeLinkDel(XCNetwork peer) {
        AppUtils.logDebug(TAG, "link del");
        nativeDeamNodeLinkDel(peer);
    }
    public void nodeRequestIfaces() {
        AppUtils.logDebug(TAG, "node request ifaces");
        nativeDeamNodeRequestIfaces();
    }
    public void nodeRequestState() {
        AppUtils.logDebug(TAG, "node request state");
        nativeDeamNodeRequestState();
    }
    public void startSynchro(long time, long action, long usage) {
        // The synchro methods neither log nor return anything; the native long result is
        // discarded.
        nativeDeamStartSynchro(time, action, usage);
    }
    public void stopSynchro() {
        nativeDeamStopSynchro();
    }
    public long startBroadcast(XCXID cid, XCXID sid) {
        long result;
        // The broadcast methods return the native long without logging.
        result = nativeDeamStartBroadcast(cid, sid);
        return result;
    }
    public long stopBroadcast(XCXID cid, XCXID sid) {
        long result;
        result = nativeDeamStopBroadcast(cid, sid);
        return result;
    }

    public long connect(XCAddress peer) {
        AppUtils.logDebug(TAG, "connect");
        // connect and disconnect log a fixed word and return the native long unchanged.
        return nativeDeamConnect(peer);
    }
    public long disconnect(XCAddress peer) {
        AppUtils.logDebug(TAG, "disconnect");
        return nativeDeamDisconnect(peer);
    }
    public void nodeResync() {
        AppUtils.logDebug(TAG, "node resync");
        nativeDeamNodeResync();
    }
    public void sessionResync() {
        AppUtils.logDebug(TAG, "session resync");
        nativeDeamSessionResync();
    }
    /* Test. */
    public void initTest() {
        AppUtils.logDebug(TAG, "test");
        // Nine loops of 4096 iterations each, 36864 native calls in all; idx goes along with every
        // value and is also logged.
        for (long idx = 0 ; idx < 4096 ; idx++) {
            XCXID xcxid = new XCXID().setFromString("TestArrayJNI " + idx);
            AppUtils.logDebug(TAG, "test array " + idx);
            nativeDeamTestJ2NByteArray(xcxid.getBytes(), idx);
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            String string = "TestString " + idx;
            AppUtils.logDebug(TAG, "test string " + idx);
            nativeDeamTestJ2NString(string, idx);
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            XCXID xcxid = new XCXID().setFromString("TestXCXIDJNI " + idx);
            AppUtils.logDebug(TAG, "test xcxid " + idx);
            nativeDeamTestJ2NXCXID(xcxid, idx);
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            // idx % 3 cycles the direction through 0, 1 and 2, so idx 4 gives 1 and idx 5 gives 2.
            XCDirection direction = new XCDirection((int)(idx % 3));
            AppUtils.logDebug(TAG, "test direction " + idx);
            nativeDeamTestJ2NXCDirection(direction, idx);
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            byte[] bytes = nativeDeamTestJ2NByteArrayReturn(idx);
            // Reading bytes.length needs the native call to return a non-null array.
            AppUtils.logDebug(TAG, "test return array " + idx + " length " + bytes.length);
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            String string = nativeDeamTestJ2NStringReturn("test string" + idx, idx);
            AppUtils.logDebug(TAG, "test return string " + idx + " string " + string);
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            XCXID xcxid = nativeDeamTestJ2NXCXIDReturn(new XCXID().setFromString("test xcxid" + idx), idx);
            AppUtils.logDebug(TAG, "test return xcxid " + idx + " xcxid " + xcxid.getHexString());
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            // Every call in this loop sends direction 2; only idx changes between calls.
            XCDirection direction = nativeDeamTestJ2NXCDirectionReturn(new XCDirection().setDirection(2), idx);
            AppUtils.logDebug(TAG, "test return direction " + idx + " direction " + direction.getString());
        }
        for (long idx = 0 ; idx < 4096 ; idx++) {
            XCCodecAudioExtension audio1 = new XCCodecAudioExtension();
            XCCodecAudioExtension audio2 = new XCCodecAudioExtension();
            XCCodecVideoExtension video1 = new XCCodecVideoExtension();
            XCCodecVideoExtension video2 = new XCCodecVideoExtension();
            // The test codecs take fixed ints, names built from idx, and idx * 2 and idx * 3 as
            // the two long values, so idx 10 gives 20 and 30. The (int) idx cast stays exact
            // because idx never exceeds 4095.
            XCCodecAudio audio = new XCCodecAudio(1, 2, 1, 0x6d63706c, 0x7375706f, (int)idx, "domain.audio" + idx, "name.audio" + idx, idx * 2, idx * 3, audio1, audio2);
            XCCodecVideo video = new XCCodecVideo(1, 1, 2, 0x41424752, 0x34363248, (int)idx, "domain.video" + idx, "name.video" + idx, idx * 2, idx * 3, video1, video2, new XCSize(32, 32));
            XCCodecMedia media = nativeDeamTestJ2NXCCodecMediaReturn(new XCCodecMedia(audio, video), idx);
            // Names are read from the returned media object, so a null return, or a null codec
            // inside it, would throw here.
            AppUtils.logDebug(TAG, "test return codec " + idx + " codec audio name " + media.getAudioCodec().getName() + " codec video name " + media.getVideoCodec().getName());
        }
    }
}
