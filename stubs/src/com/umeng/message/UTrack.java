/*
 * Stand-in for the push SDK's click tracker (com.umeng.message.UTrack). The push service is not
 * rebuilt: a tracked click is only logged.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class UTrack {
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(com.umeng.message.a.a_2 message) {
        Log.d("Push", "click " + message.i);
    }
}
