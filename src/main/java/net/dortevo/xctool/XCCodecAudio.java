/*
 * Extends the codec description with an original and an evaluated audio extension. Each query is
 * answered from the evaluated extension first and falls back to the original when the evaluated
 * value is unset. Constructors store a new XCCodecAudioExtension built from each argument by its
 * copy constructor, rather than the argument itself.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class XCCodecAudio extends XCCodec implements Serializable {
  private XCCodecAudioExtension original = new XCCodecAudioExtension();
  private XCCodecAudioExtension evaluate = new XCCodecAudioExtension();

  public XCCodecAudio() { }

  public XCCodecAudio(
          int type,
          int method,
          int room,
          int source,
          int destination,
          int sequence,
          String domain,
          String name,
          long place1,
          long place2,
          XCCodecAudioExtension original,
          XCCodecAudioExtension evaluate
  ) {
    super(type, method, room, source, destination, sequence, domain, name, place1, place2);
    this.original = new XCCodecAudioExtension(original);
    this.evaluate = new XCCodecAudioExtension(evaluate);
  }

  public XCCodecAudio(
          XCCodec codec,
          XCCodecAudioExtension original,
          XCCodecAudioExtension evaluate
  ) {
    super(codec);
    this.original = new XCCodecAudioExtension(original);
    this.evaluate = new XCCodecAudioExtension(evaluate);
  }

  public XCCodecAudio(
          XCCodecAudio codec
  ) {
    super(codec);
    this.original = new XCCodecAudioExtension(codec.original);
    this.evaluate = new XCCodecAudioExtension(codec.evaluate);
  }

  /**
   * The evaluated maximum counts as unset when isValid fails, that is when any of its five fields
   * is zero. The original's maximum is then returned without a check.
   */
  public XCAudioDimension getMaximumDimension() {
    XCAudioDimension max = evaluate.getMaximum();
    if (max.isValid()) return max;
    return original.getMaximum();
  }

  /**
   * Uses the same validity fallback as getMaximumDimension, applied to the minimum.
   */
  public XCAudioDimension getMinimumDimension() {
    XCAudioDimension min = evaluate.getMinimum();
    if (min.isValid()) return min;
    return original.getMinimum();
  }

  /**
   * Zero means unset here, so an evaluated options value of 0 yields the original's value.
   */
  public long getOptions() {
    long options = evaluate.getOptions();
    if (options != 0) return options;
    return original.getOptions();
  }

  /**
   * Uses the same zero-means-unset fallback as getOptions, applied to profiles.
   */
  public long getProfiles() {
    long profiles = evaluate.getProfiles();
    if (profiles != 0) return profiles;
    return original.getProfiles();
  }
}
