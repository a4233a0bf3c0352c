package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Audio part of MediaChannelInfo.
 */
public final class AudioChannelStats implements Serializable {
    public long bitrate;

    public AudioChannelStats() {
    }
}
