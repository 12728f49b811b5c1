/*
 * Stand-in for the analytics SDK's agent (obfuscated as com.umeng.a.f). The analytics service is
 * not rebuilt: these calls only log what would have been reported.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class f {
    private static final String TAG = "Analytics";

    /** Session setup when the app starts. */
    public static void d(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    /** An activity paused. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** An activity resumed. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** A page started. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** A page ended. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }
}
