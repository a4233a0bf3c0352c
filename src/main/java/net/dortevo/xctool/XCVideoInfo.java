package net.dortevo.xctool;

/**
 * Video format info passed with video buffers to the native pipeline; it carries no fields.
 */
public final class XCVideoInfo {
    public XCVideoInfo() {
    }
}
