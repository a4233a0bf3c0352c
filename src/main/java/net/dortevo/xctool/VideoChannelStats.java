package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Video part of MediaChannelInfo. resolution is the target resolution; encryptionFlags bit 0 is
 * AES-128, bit 1 AES-256.
 */
public final class VideoChannelStats implements Serializable {
    public long bitrate;
    public int frameRate;
    public int encryptionFlags;
    public XCVideoResolution sourceResolution = new XCVideoResolution();
    public XCVideoResolution resolution = new XCVideoResolution();

    public VideoChannelStats() {
    }
}
