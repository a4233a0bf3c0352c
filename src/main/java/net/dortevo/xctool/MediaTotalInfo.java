package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Date;

/**
 * Aggregate media statistics sent as "TOTAL_INFO" (notify 53).
 */
public final class MediaTotalInfo implements Serializable {
    public XCVideoResolution resolution = new XCVideoResolution();
    public long videoBitrate;
    public long audioBitrate;
    public int encryptionFlags;
    public Date date = new Date();
    public long byteCount;
    public int frameRate;
    public long duration;

    public MediaTotalInfo() {
    }
}
