/*
 * Handles pushes with nothing attached: given a title, it posts a notification whose tap opens the
 * launch activity carrying only the raw message string.
 */
package cn.veldatia.gcw.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.veldatia.gcw.activitys.LunchActivity;
import cn.veldatia.gcw.view.notification.NotificationHelper;

public class PlainPushHandler extends AbstractPushHandler {
    @Override
    public void show(Context context, PushMessage message, String msgStr) {
        // The title is the only required field here; without it no notification appears.
        if(TextUtils.isEmpty(message.getTitle())) {
            return;
        }

        NotificationHelper.showNotification(context, 2,
                message.getTitle(), descriptionOrEmpty(message), buildTicker(message), buildIntent(context, message, msgStr));
    }

    @Override
    public Intent buildIntent(Context context, PushMessage message, String msgStr) {
        // No extra data is attached beyond the original message string.
        return LunchActivity.newNothingIntent(context, msgStr);
    }
}
