/*
 * Plain holder for one user's settings as public mutable fields with defaults; SettingsStore fills
 * it from stored XML, saves it and pushes part of it into XCSettings.
 */
package app.control;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCXID;

public final class AppSettings {

    public Integer brightness = 50;
    public XCXID userId;
    /**
     * An empty array, not null, means no avatar; saving an empty array deletes the stored avatar
     * file.
     */
    public byte[] avatar = new byte[0];
    public boolean audioEnabled = true;
    public BitrateMode bitratePolicy = new BitrateMode();
    public ResolutionProfile resolutionProfile = new ResolutionProfile("automatic");
    public PlaybackDelay playbackDelay = new PlaybackDelay("500");
    public Integer videoDecoder = 0;
    public Integer contrast = 50;
    public Integer saturation = 50;
    public Integer hue = 0;

    public AppSettings() {
        XCXID xcxid;
        xcxid = new XCXID();
        this.userId = xcxid;
    }
}
