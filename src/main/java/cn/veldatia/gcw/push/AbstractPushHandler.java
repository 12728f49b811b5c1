/*
 * Text helpers shared by the push handlers: one turns a missing description into an empty string,
 * the other picks the notification ticker.
 */
package cn.veldatia.gcw.push;

import android.text.TextUtils;

public abstract class AbstractPushHandler implements PushHandler{
    protected String descriptionOrEmpty(PushMessage message) {
        return TextUtils.isEmpty(message.getDescription()) ? "" : message.getDescription();
    }

    protected String buildTicker(PushMessage message) {
        // The fallback is the title, then a newline and the description, e.g. title A and
        // description B give A, newline, B.
        String fallback = message.getTitle() + (TextUtils.isEmpty(message.getDescription()) ? "" : "\n" + message.getDescription());
        return TextUtils.isEmpty(message.getTicker()) ? fallback : message.getTicker();
    }
}
