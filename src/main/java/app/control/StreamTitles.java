/*
 * Builds a settings path label from string resources for a profile string.
 */
package app.control;

import app.dispatch.ProductClickListener;

import android.content.Context;

import net.obvalia.R;

public final class StreamTitles extends ProductClickListener {

    public static String buildLabel(Context context, String str) {
        // A string containing .sd yields general / SD profile / index policy, with resource texts
        // in place of the words. .sd is tested before .hd, and a string matching neither gets the
        // mobile name. The index comes from the inherited parseChannelIndex.
        return context.getString(R.string.all_settings_general) + " / " + (str.contains(".sd") ? "SD" : str.contains(".hd") ? "HD" : context.getString(R.string.all_settings_general_names_mobile)) + " " + context.getString(R.string.all_settings_streamer_video_resolution_profile) + " / " + parseChannelIndex(str) + " " + context.getString(R.string.all_settings_other_names_bitrate_policy);
    }
}
