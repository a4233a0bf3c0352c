/*
 * Wraps a gender key and derives a display label from it: the two recognised keys give "male" and
 * "female", and any other key gives "none". Equality compares keys only, both string accessors
 * return the label, and getBytes returns the key encoded in the platform default charset. The
 * no-argument constructor leaves both fields null.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class Gender implements Serializable, XCObject {
    public String key;
    public String label;

    public Gender(String key) {
        this.key = key;
        this.label = "none";
        if (this.key.compareTo("gender.male.value") == 0) {
            this.label = "male";
        } else if (this.key.compareTo("gender.female.value") == 0) {
            this.label = "female";
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (null == obj) return false;
        if (Gender.class != obj.getClass()) return false;
        return 0 == ((Gender) obj).key.compareTo(this.key);
    }

    @Override
    public final String getHexString() {
        return this.label;
    }

    @Override
    public final String getString() {
        return this.label;
    }

    @Override
    public final byte[] getBytes() {
        return this.key.getBytes();
    }

    public Gender() {}
}
