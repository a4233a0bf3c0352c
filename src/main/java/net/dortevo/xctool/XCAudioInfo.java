package net.dortevo.xctool;

/**
 * Audio format info passed with audio buffers to the native pipeline; it carries no fields.
 */
public final class XCAudioInfo {
    public XCAudioInfo() {
    }
}
