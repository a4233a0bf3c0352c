package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Text session field (first/last name and any other field without its own type), kept in
 * SessionInfo.extras by field id.
 */
public final class RawStringValue implements Serializable {
    public String value = "";

    public RawStringValue() {
    }
}
