package net.dortevo.xctool;

import java.util.ArrayList;

/**
 * Viewer playback delay in milliseconds as a decimal string; "0" means none.
 */
public final class PlaybackDelay {
    public final String value;

    /**
     * The list order gives the indexes returned by indexOf.
     */
    public static ArrayList<PlaybackDelay> getOptions() {
        ArrayList<PlaybackDelay> options = new ArrayList<>();
        options.add(new PlaybackDelay("0"));
        options.add(new PlaybackDelay("250"));
        options.add(new PlaybackDelay("500"));
        options.add(new PlaybackDelay("1000"));
        options.add(new PlaybackDelay("2000"));
        return options;
    }

    /**
     * Index of the option with the same value, or -1.
     */
    public static int indexOf(PlaybackDelay delay) {
        ArrayList<PlaybackDelay> options = getOptions();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).value.compareTo(delay.value) == 0) {
                return i;
            }
        }
        return -1;
    }

    public PlaybackDelay() {
        this.value = "500";
    }

    public PlaybackDelay(String value) {
        this.value = value;
    }

    public PlaybackDelay(PlaybackDelay other) {
        this.value = other.value;
    }
}
