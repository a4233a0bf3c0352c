/*
 * Pairs an object with an int state, in one of three forms: a font record array with a fetch
 * status, a bottom sheet behavior with the state a click moves it to, or a fixed product id with
 * state 2. A click calls B on the stored behavior with the state and reports the click as handled.
 * A static helper reads a channel count from a dotted id.
 */
package app.dispatch;

import viewaction.ViewClickListener;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Date;

public class ProductClickListener implements ViewClickListener{
    public final Object value;
    public final int state;

    public ProductClickListener(int state, CaptureBinder[] fonts) {
        this.state = state;
        this.value = fonts;
    }

    public ProductClickListener(BottomSheetBehavior behavior, int state) {
        this.value = behavior;
        this.state = state;
    }

    public ProductClickListener() {
        value = "net.x.obvalia.android.iap.hd.streamer.8.channels.consumable.one.month";
        Date trialStartDate = new Date(0);
        Date trialEndDate = new Date(0);
        state = 2;
    }

    // Reads the number right before a "channels" part of a dotted product id
    public static int parseChannelIndex(String str) {
        String[] arr = str.split("\\.");
        int cnt = arr.length;
        for (int i=0; i < cnt; ++i) {
            if (arr[i].compareTo("channels") == 0) {
                // The check i-1 > 0 ignores a number in the first segment, so "8.channels" gives
                // 0; in the default id "8" sits at index 7 before "channels" and gives 8.
                if (i-1 > 0) {
                    int channelIdx = 0;
                    String s = arr[i - 1];
                    try {
                        channelIdx = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        ;
                    }
                    // Returns at the first matching "channels" segment, so a non-numeric segment
                    // before it yields 0 and later segments are never checked.
                    return channelIdx;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean onClick(View view) {
        ((BottomSheetBehavior)value).B(state);
        return true;
    }
}
