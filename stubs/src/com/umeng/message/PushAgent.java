/*
 * Stand-in for the push SDK's agent (com.umeng.message.PushAgent). The push service is not
 * rebuilt: the agent only logs.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "Push";
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        Log.d(TAG, "enable");
    }

    public void setPushIntentServiceClass(Class<?> cls) {
        Log.d(TAG, "intent service " + cls.getName());
    }

    public void setDebugMode(boolean debug) {
    }

    public void onAppStart() {
        Log.d(TAG, "app start");
    }
}
