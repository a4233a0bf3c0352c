/*
 * Immutable holder for one codec level string, as logged by CommandWorker.
 */
package net.dortevo.xctool;

public final class CodecLevel {

    public final String level;

    public CodecLevel(String level) {
        this.level = level;
    }
}
