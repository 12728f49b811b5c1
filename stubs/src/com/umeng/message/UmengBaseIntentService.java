/*
 * Stand-in for the push SDK's base intent service (com.umeng.message.UmengBaseIntentService): an
 * IntentService that hands each intent the push agent delivers to a(Context, Intent).
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a(this, intent);
    }

    protected void a(Context context, Intent intent) {
    }
}
