package net.dortevo.xctool;

import android.util.Pair;

import java.util.ArrayList;

import app.task.FontFamilyResult;

/**
 * Process-wide configuration and state of the node: identities, avatar, capture switches, the
 * media settings, the values CommandWorker hands to the native library on foreground and the
 * pipeline settings XCDeam.init reads.
 */
public final class XCSettings {
    private static volatile XCSettings instance;

    public static XCSettings getInstance() {
        if (instance == null) {
            synchronized (XCSettings.class) {
                if (instance == null) instance = new XCSettings();
            }
        }
        return instance;
    }

    /* Identities: nodeId is the user id sent as node.userid.field. */
    public XCXID nodeId = new XCXID();
    public XCXID sessionId = new XCXID();
    public XCXID systemId = new XCXID();
    public XCBuffer avatar = new XCBuffer();

    /* Capture and stream switches. */
    public boolean audioEnabled;
    public boolean screenEnabled;
    public boolean enableAudioStreamer;
    public boolean enableVideoStreamer;
    public boolean enableAudioViewer;
    public boolean enableVideoViewer;
    public int flags;
    public Object p2m;

    /* The active subscription (stream product), null when none. */
    public FontFamilyResult subscription;
    public ArrayList<XCCastMethod> castMethods = new ArrayList<>();

    /* Media settings. */
    public int codecProfile;
    public int codecLevel;
    public BitrateMode bitratePolicy = new BitrateMode();
    public PlaybackDelay playbackDelay = new PlaybackDelay();
    public ResolutionProfile resolutionProfile = new ResolutionProfile();
    public int viewerVideoDecoder;

    /* Foreground parameters. */
    public int bitrateMethod;
    public int networkMode;
    public int features;
    public int discoveryPort;
    public int interfaceNumber;
    public int streamerAudioMedium;
    public int streamerVideoMedium;
    public int viewerAudioMedium;
    public int viewerVideoMedium;
    public XCDirection streamerDirection = new XCDirection();
    public XCDirection viewerDirection = new XCDirection();
    public XCDirection binderDirection = new XCDirection();
    public ArrayList<XCNetwork> interfaces = new ArrayList<>();

    /* Native pipeline settings. */
    public int audioProvPipe;
    public int audioConsPipe;
    public int videoProvPipe;
    public int videoConsPipe;
    public int audioProvProc0;
    public int videoProvProc0;
    public int audioConsProc0;
    public int videoConsProc0;
    public int audioProvProc1;
    public int audioConsProc1;
    public int videoProvProc1;
    public int videoConsProc1;
    public ArrayList<Pair<Integer, Integer>> audioFeatures = new ArrayList<>();
    public ArrayList<Pair<Integer, Integer>> videoFeatures = new ArrayList<>();

    private XCSettings() {
    }
}
