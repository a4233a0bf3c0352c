/*
 * Pairs a status code with a payload. The payload is either an array of font infos or, from the
 * no-argument constructor, a fixed dotted type string with status 2; a static helper reads a
 * channel count out of such strings.
 */
package app.task;

import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.Serializable;
import java.util.Date;

public class FontFamilyResult {
    public final Serializable data;
    public final int status;


    public FontFamilyResult() {
        this.data = "net.x.obvalia.android.iap.hd.streamer.8.channels.consumable.one.month";
        new Date(0L);
        new Date(0L);
        this.status = 2;
    }

    // Reads the number that precedes the "channels" part of a dotted type string
    public static int parseChannelCount(String typeString) {
        // Trace: "a.b.8.channels" splits into [a, b, 8, channels]; "channels" sits at index 3, so
        // idx is 2 and 8 is returned.
        String[] parts = typeString.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].compareTo("channels") == 0) {
                int idx = i - 1;
                // A number at index 0 is never read, so "8.channels" gives 0; a non-numeric part,
                // or no "channels" part at all, also gives 0.
                if (idx > 0) {
                    try {
                        return Integer.parseInt(parts[idx]);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    public FontFamilyResult(int status, FontInfo[] data) {
        this.status = status;
        this.data = data;
    }
}
