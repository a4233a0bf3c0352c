/*
 * Immutable holder for one codec profile string, as logged by CommandWorker.
 */
package net.dortevo.xctool;

public final class CodecProfile {

    public final String profile;

    public CodecProfile(String profile) {
        this.profile = profile;
    }
}
