/*
 * Posts a carousel notification once every carousel field is present. Tapping it opens the launch
 * activity with the raw message string and the carousel URL, title and description.
 */
package cn.veldatia.gcw.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.veldatia.gcw.activitys.LunchActivity;
import cn.veldatia.gcw.view.notification.NotificationHelper;

public class CarouselPushHandler extends AbstractPushHandler {
    @Override
    public void show(Context context, PushMessage message, String msgStr) {
        // The title and all three carousel texts are required; if any one is null or empty, the
        // push is dropped silently.
        if (TextUtils.isEmpty(message.getTitle()) ||
                TextUtils.isEmpty(message.getCarouselTitle()) ||
                TextUtils.isEmpty(message.getCarouselDescription()) ||
                TextUtils.isEmpty(message.getCarouselUrl())) {
            return;
        }

        NotificationHelper.showNotification(context, 1,
                message.getTitle(), descriptionOrEmpty(message), buildTicker(message), buildIntent(context, message, msgStr));
    }

    @Override
    public Intent buildIntent(Context context, PushMessage message, String msgStr) {
        // The raw message string is passed through unchanged, next to the three carousel values
        // read from the message.
        return LunchActivity.newCarouselIntent(context,
                msgStr, message.getCarouselUrl(), message.getCarouselTitle(), message.getCarouselDescription());
    }
}
