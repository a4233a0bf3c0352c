package net.dortevo.xctool;

import java.io.Serializable;

/**
 * One cast method offered to peers (XCSettings.castMethods; p2p and p2m of XCForegroundParams,
 * which the native side reads).
 */
public final class XCCastMethod implements Serializable {
    public int type;
    public int mode;
    public int flags;

    public XCCastMethod() {
    }

    public XCCastMethod(int type, int mode, int flags) {
        this.type = type;
        this.mode = mode;
        this.flags = flags;
    }

    public XCCastMethod(XCCastMethod other) {
        this.type = other.type;
        this.mode = other.mode;
        this.flags = other.flags;
    }
}
