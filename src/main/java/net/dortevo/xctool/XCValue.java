package net.dortevo.xctool;

/**
 * Bounded value exchanged with the native media pipeline (brightness, contrast, saturation, hue).
 * The native side reads and builds it, so the field names and types are part of the JNI contract.
 */
public class XCValue {
    public long step;
    public long min;
    public long max;
    public long value;

    public XCValue() {
    }

    public XCValue(long step, long min, long max, long value) {
        this.step = step;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public XCValue(XCValue other) {
        this.step = other.step;
        this.min = other.min;
        this.max = other.max;
        this.value = other.value;
    }
}
