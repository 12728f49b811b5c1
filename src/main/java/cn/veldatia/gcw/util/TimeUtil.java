/*
 * Formats a duration for display. Negative values become "00:00", and 125000 ms gives "02:05".
 */
package cn.veldatia.gcw.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
