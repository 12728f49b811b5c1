/*
 * Posts a video notification when the push has a title and a vid that parses as an int. The tap
 * intent carries that id to the launch activity.
 */
package cn.veldatia.gcw.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.veldatia.gcw.activitys.LunchActivity;
import cn.veldatia.gcw.view.notification.NotificationHelper;

public class VideoPushHandler extends AbstractPushHandler {
    @Override
    public void show(Context context, PushMessage message, String msgStr) {
        // The vid must parse as a 32-bit int: 42 passes, while 4.2, an empty string or null fail
        // and drop the push.
        if (!isNumeric(message.getVid()) || TextUtils.isEmpty(message.getTitle())) {
            return;
        }

        NotificationHelper.showNotification(context, 0,
                message.getTitle(), descriptionOrEmpty(message), buildTicker(message), buildIntent(context, message, msgStr));
    }

    /**
     * Returns whether Integer.parseInt accepts the string; a signed value like -7 counts, a value
     * above Integer.MAX_VALUE does not.
     */
    private boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public Intent buildIntent(Context context, PushMessage message, String msgStr) {
        try {
            // The vid is parsed again here; if parsing fails, the method returns null instead of
            // throwing.
            return LunchActivity.newVideoIntent(context, msgStr, Integer.parseInt(message.getVid()));
        }
        catch(Exception e) {};

        return null;
    }
}
