package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Date;

/**
 * Per-channel media statistics sent as "CHANNEL_INFO" (notify 52). dest* are the primary
 * statistics, source* the secondary ones.
 */
public final class MediaChannelInfo implements Serializable {
    public XCXID channelId = new XCXID();
    public XCXID streamId = new XCXID();
    public XCDirection direction = new XCDirection();
    public Date createdAt = new Date();
    public AudioChannelStats destState = new AudioChannelStats();
    public AudioChannelStats sourceState = new AudioChannelStats();
    public VideoChannelStats destStream = new VideoChannelStats();
    public VideoChannelStats sourceStream = new VideoChannelStats();

    public MediaChannelInfo() {
    }
}
