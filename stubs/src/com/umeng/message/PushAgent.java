/*
 * Stand-in for the push SDK's agent (com.umeng.message.PushAgent). The push service is not
 * rebuilt: the agent only keeps the intent service class the app names and logs.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final String TAG = "Push";
    private static PushAgent instance;

    private Class<?> intentServiceClass;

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
        this.intentServiceClass = cls;
    }

    public Class<?> getPushIntentServiceClass() {
        return intentServiceClass;
    }

    public void setDebugMode(boolean debug) {
    }

    public void onAppStart() {
        Log.d(TAG, "app start");
    }
}
