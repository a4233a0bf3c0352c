package net.dortevo.xctool;

/**
 * Result codes: zero and positive values succeed, negative values fail.
 */
public final class XCResult {
    public static boolean failed(int code) {
        return code < 0;
    }
}
