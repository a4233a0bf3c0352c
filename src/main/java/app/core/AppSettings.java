/*
 * Mutable holder for one set of user settings with public fields and defaults; SettingsStore.load
 * fills it, and SettingsStore.save and applyToGlobals read it.
 */
package app.core;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.VideoResolutionPreset;
import net.dortevo.xctool.XCXID;

public final class AppSettings {
  public XCXID userInfo = new XCXID();
  public byte[] avatar = new byte[0];
  public boolean audioCaptureEnabled = true;
  public BitrateMode bitratePolicy = new BitrateMode();
  public VideoResolutionPreset resolutionProfile = new VideoResolutionPreset("automatic");
  public LatencyOption playbackDelay = new LatencyOption("500");
  public Integer videoDecoder = 0;
}
