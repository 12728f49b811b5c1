package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.ShareUtils;

/**
 * Shares the page to QQ空间 once the panel has slid out.
 */
class ShareQzoneCallback implements ShareSelectActivity.ShareCallback {
    final ShareSelectActivity activity;

    ShareQzoneCallback(final ShareSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty image URL is passed; ShareUtils ignores that argument and sends text plus link.
        ShareUtils.shareToQZone(activity, activity.shareTitle, activity.shareDes, activity.shareUrl, "");
    }
}
