/*
 * Contract for push handlers: show decides whether to post a notification, and buildIntent
 * supplies the intent that tapping it opens.
 */
package cn.veldatia.gcw.push;

import android.content.Context;
import android.content.Intent;

public interface PushHandler {
    void show(Context context, PushMessage message, String msgStr);
    Intent buildIntent(Context context, PushMessage message, String msgStr);
}
