/*
 * Serializable base for codec descriptions; the defaults are not hardware-accelerated, an empty
 * MIME type, a fixed priority constant and no name.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public abstract class CodecInfo implements Serializable {
    public boolean hwAccelerated;
    public String mimeType;
    public int priority;
    public String codecName;

    public CodecInfo() {
        hwAccelerated = false;
        mimeType = "";
        priority = 1162760014;
        codecName = null;
    }

}
