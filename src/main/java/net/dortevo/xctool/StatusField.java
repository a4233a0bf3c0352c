package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Presence status of a node, e.g. "status.online.value"; key is the text sent as the status field.
 */
public final class StatusField implements XCObject, Serializable {
    public final String key;

    public StatusField(String key) {
        this.key = key;
    }

    @Override
    public final byte[] getBytes() {
        return key.getBytes();
    }

    @Override
    public final String getHexString() {
        return key;
    }

    @Override
    public final String getString() {
        return key;
    }
}
