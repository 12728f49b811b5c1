package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.ShareUtils;

/**
 * Shares the page to QQ once the panel has slid out.
 */
class ShareQqCallback implements ShareSelectActivity.ShareCallback {
    final ShareSelectActivity activity;

    ShareQqCallback(final ShareSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty image URL is passed; ShareUtils ignores it and sends text plus link.
        ShareUtils.shareToQQ(activity, activity.shareTitle, activity.shareDes, activity.shareUrl, "");
    }
}
