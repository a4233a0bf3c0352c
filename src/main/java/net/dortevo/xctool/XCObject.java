package net.dortevo.xctool;

/**
 * Common contract of the value types exchanged with the native library: raw bytes, hex form and
 * string form.
 */
public interface XCObject {
    byte[] getBytes();

    String getHexString();

    String getString();
}
