package net.dortevo.xctool;

import java.io.Serializable;

/**
 * One channel of a session (elements of SessionInfo.channels).
 */
public final class ChannelEntry implements Serializable {
    public XCXID channelId = new XCXID();

    public ChannelEntry() {
    }
}
