package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.ShareUtils;

/**
 * Shares the page to 微信朋友圈 once the panel has slid out.
 */
class ShareCircleCallback implements ShareSelectActivity.ShareCallback {
    final ShareSelectActivity activity;

    ShareCircleCallback(final ShareSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The image argument is empty; ShareUtils sends only text and link, never an image.
        ShareUtils.shareToWeixinCircle(activity, activity.shareTitle, activity.shareDes, activity.shareUrl, "");
    }
}
