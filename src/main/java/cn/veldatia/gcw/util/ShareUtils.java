package cn.veldatia.gcw.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Hands a share to a platform's own app: a plain-text send intent addressed to that app's share
 * screen, carrying the title as subject and the text followed by the link. The image is left to
 * the page the link opens.
 */
public class ShareUtils {

    public static void shareToWeixinCircle(Activity activity, String title, String text, String url, String imageUrl) {
        share(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", title, text, url);
    }

    public static void shareToWeixin(Activity activity, String title, String text, String url, String imageUrl) {
        share(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信", title, text, url);
    }

    public static void shareToQQ(Activity activity, String title, String text, String url, String imageUrl) {
        share(activity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ", title, text, url);
    }

    public static void shareToQZone(Activity activity, String title, String text, String url, String imageUrl) {
        share(activity, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "QQ空间", title, text, url);
    }

    private static void share(Activity activity, String pkg, String cls, String appName, String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This targets one exact screen; if that app or screen is absent, startActivity throws
        // ActivityNotFoundException.
        intent.setClassName(pkg, cls);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // Text and link are joined with one space; a null text appears as "null" in the message.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing app only shows a toast; the caller sees no exception.
            ToastUtil.showToast(activity, "没有安装" + appName);
        }
    }
}
