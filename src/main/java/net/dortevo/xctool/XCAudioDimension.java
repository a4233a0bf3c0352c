/*
 * Describes an audio format as a sample rate, a channel count, a bit depth and two further integer
 * codes, defaulting to 48000 Hz, 2 channels, 16 bits. XCCodecAudio uses isValid to choose between
 * an evaluated dimension and an original one.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class XCAudioDimension implements Serializable
{
  public int sampleRate = 48000;
  public int channels = 2;
  public int bits = 16;
  public int order = 19525;
  public int format = 83;

  public XCAudioDimension() {
  }

  public XCAudioDimension(int sampleRate, int channels, int bits, int order, int format) {
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.bits = bits;
    this.order = order;
    this.format = format;
  }

  public XCAudioDimension(XCAudioDimension dimension) {
    this.sampleRate = dimension.sampleRate;
    this.channels = dimension.channels;
    this.bits = dimension.bits;
    this.order = dimension.order;
    this.format = dimension.format;
  }

  /**
   * Any zero field makes the dimension invalid; negative values still pass.
   */
  public boolean isValid() {
    if (sampleRate == 0 ||
        channels == 0 ||
        bits == 0 ||
        order == 0 ||
        format == 0) {
      return false;
    }
    return true;
  }
}
