/*
 * Bundles network, identifier, port, media, encoder and decoder, enable-flag, direction,
 * cast-method and bitrate settings into one object that has only a constructor, so reading and
 * setting happen on the fields themselves.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Parameter set whose fields have package access, so only classes in net.dortevo.xctool read or set
 * them directly; it is Serializable, so every object field must be too.
 */
@Keep
@SuppressWarnings("unused")

public class XCForegroundParams implements Serializable {

    XCNetwork[] interfaces = null;
    XCXID nodeid = null;
    XCXID systemid = null;
    XCXID sessionid = null;
    int networkMode = 0;
    int features = 0;
    int mainPort = 0;
    int discoveryPort = 0;
    /**
     * -1 is the starting interface index, set apart from the 0 used by every other int field here.
     */
    int interfaceNumber = -1;
    int streamerAudioMedium = 0;
    int streamerVideoMedium = 0;
    int viewerAudioMedium = 0;
    int viewerVideoMedium = 0;
    boolean enableAudioStreamer = false;
    boolean enableVideoStreamer = false;
    boolean enableAudioViewer = false;
    boolean enableVideoViewer = false;
    int streamerAudioEncoder = 0;
    int streamerVideoEncoder = 0;
    int viewerAudioDecoder = 0;
    int viewerVideoDecoder = 0;
    XCDirection streamerDirection = null;
    XCDirection viewerDirection = null;
    XCDirection binderDirection = null;
    XCCastMethod p2p = null;
    XCCastMethod p2m = null;
    int codecProfile = 0;
    int bitratePolicy = 0;
    int bitrateMethod = 0;
    int delayPreview = 3000;

    /**
     * The constructor assigns the same defaults as the field initialisers and runs after them, so
     * a changed default must be edited here to take effect.
     */
    public XCForegroundParams() {
        super();
        // An empty array rather than null, so code can loop over interfaces without a null check.
        interfaces = new XCNetwork[0];
        nodeid = new XCXID();
        systemid = new XCXID();
        sessionid = new XCXID();
        networkMode = 0;
        features = 0;
        mainPort = 0;
        discoveryPort = 0;
        interfaceNumber = -1;
        streamerAudioMedium = 0;
        streamerVideoMedium = 0;
        viewerAudioMedium = 0;
        viewerVideoMedium = 0;
        enableAudioStreamer = false;
        enableVideoStreamer = false;
        enableAudioViewer = false;
        enableVideoViewer = false;
        streamerAudioEncoder = 0;
        streamerVideoEncoder = 0;
        viewerAudioDecoder = 0;
        viewerVideoDecoder = 0;
        // Each direction starts as XCDirection(), meaning direction 0 with the NONE label, and the
        // identifiers and cast methods likewise start as default objects rather than null.
        streamerDirection = new XCDirection();
        viewerDirection = new XCDirection();
        binderDirection = new XCDirection();
        p2p = new XCCastMethod();
        p2m = new XCCastMethod();
        codecProfile = 0;
        bitratePolicy = 0;
        bitrateMethod = 0;
        delayPreview = 3000;
    }

};
