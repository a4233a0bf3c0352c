package net.dortevo.xctool;

/**
 * Per-buffer push metadata read by the native pipeline; type 0 is audio. The field names and
 * types are part of the JNI contract.
 */
public final class XCMediaPush {
    public long pts;
    public long dts;
    public long duration;
    public int rotation;
    public int type;

    public XCMediaPush() {
    }
}
