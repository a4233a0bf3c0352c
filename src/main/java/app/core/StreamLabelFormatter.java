/*
 * Builds a stream label from Android string resources and a name: a fixed string, then a quality
 * part, then a channel count from the inherited parseChannelCount.
 */
package app.core;

import app.task.FontFamilyResult;

import android.content.Context;

public final class StreamLabelFormatter extends FontFamilyResult {
  /**
   * A name containing both .sd and .hd gets SD because .sd is tested first; a null name throws
   * NullPointerException.
   */
  public static String buildLabel(Context ref_, final String name_) {
    StringBuilder output = new StringBuilder();
    // fill indicator
    output.append(ref_.getString(2131689637));
    // fill quality
    if (name_.contains(".sd")) output.append(" / " + "SD"); else
    if (name_.contains(".hd")) output.append(" / " + "HD"); else
      output.append(" / " + ref_.getString(2131689822));
    // fill channel count
    output.append(" " + ref_.getString(2131689960) + " / " + parseChannelCount(name_) + " " + ref_.getString(2131689906));
  
    return output.toString();
  }

}
