/*
 * Posts an update notification when the push carries complete update data. Tapping it opens the
 * launch activity with the raw message and the update record serialized to JSON.
 */
package cn.veldatia.gcw.push;

import android.content.Context;
import android.content.Intent;

import cn.veldatia.gcw.activitys.LunchActivity;
import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.view.notification.NotificationHelper;

public class UpdatePushHandler extends AbstractPushHandler {
    @Override
    public void show(Context context, PushMessage message, String msgStr) {
        // Unlike the other handlers, this one checks only that an update exists, not that there is
        // a title.
        if (message.getUpdate() != null) {
            NotificationHelper.showNotification(context, 2,
                    message.getTitle(), descriptionOrEmpty(message), buildTicker(message), buildIntent(context, message, msgStr));
        }
    }

    @Override
    public Intent buildIntent(Context context, PushMessage message, String msgStr) {
        // The UpdateRet is turned back into JSON so it fits in the intent as a string.
        return LunchActivity.newUpdateIntent(context, msgStr, JsonUtils.toJson(message.getUpdate()));
    }
}
