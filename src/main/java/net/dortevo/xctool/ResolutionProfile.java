package net.dortevo.xctool;

import java.util.ArrayList;

/**
 * Streamer resolution preset by name; "automatic" is the default.
 */
public final class ResolutionProfile {
    public final String value;

    public static ArrayList<ResolutionProfile> getPresets() {
        ArrayList<ResolutionProfile> presets = new ArrayList<>();
        presets.add(new ResolutionProfile("low"));
        presets.add(new ResolutionProfile("classic"));
        presets.add(new ResolutionProfile("medium"));
        presets.add(new ResolutionProfile("high"));
        presets.add(new ResolutionProfile("super"));
        presets.add(new ResolutionProfile("maximum"));
        presets.add(new ResolutionProfile("automatic"));
        return presets;
    }

    public ResolutionProfile() {
        this.value = "automatic";
    }

    public ResolutionProfile(String value) {
        this.value = value;
    }

    public ResolutionProfile(ResolutionProfile other) {
        this.value = other.value;
    }
}
