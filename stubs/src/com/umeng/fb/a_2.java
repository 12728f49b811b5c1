/*
 * Stand-in for the feedback SDK's agent (obfuscated as com.umeng.fb.a_2), part of a small working
 * replacement of the feedback service: b() gives the conversation kept on the device.
 */
package com.umeng.fb;

import android.content.Context;

public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public com.umeng.fb.e.a_2 b() {
        return new com.umeng.fb.e.a_2(context);
    }
}
