/*
 * Two label formats for recording lengths in seconds; minutes are not capped at 59, so 3725 gives
 * "62:05".
 */
package com.app.tools;

import java.util.Locale;

/**
 * Lengths of voice recordings.
 */
public class TimeFormatter {

    /**
     * Seconds as minutes and seconds: 75 gives "01:15".
     */
    public String format(int seconds) {
        // Locale.ROOT keeps ASCII digits whatever the device language.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds with the seconds mark: 12 gives 12".
     */
    public String formatSeconds(int seconds) {
        return seconds + "\"";
    }
}
