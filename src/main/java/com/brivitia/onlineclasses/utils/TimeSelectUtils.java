/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds for display.
 */
package com.brivitia.onlineclasses.utils;

import java.util.Locale;

public class TimeSelectUtils {

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05.
     */
    public static String getFormatTime(int seconds) {
        // Hours do not wrap at 24, so 90000 gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
