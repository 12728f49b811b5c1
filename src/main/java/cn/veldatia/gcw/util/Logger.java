package cn.veldatia.gcw.util;

import android.util.Log;

/**
 * App log over android.util.Log; every line is tagged with LOG_PREFIX.
 */
public class Logger {
    /**
     * This is not final, so changing it retags every later line.
     */
    public static String LOG_PREFIX = "GCW";

    public static void logDebug(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(LOG_PREFIX, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(LOG_PREFIX, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(LOG_PREFIX, String.valueOf(msg));
    }
}
