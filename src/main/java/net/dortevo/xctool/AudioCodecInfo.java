package net.dortevo.xctool;

/**
 * Platform audio codec description; all members come from CodecInfo.
 */
public final class AudioCodecInfo extends CodecInfo {
    public AudioCodecInfo() {
        super();
    }
}
