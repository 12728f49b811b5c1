package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.ShareUtils;

/**
 * Shares the page to 微信好友 once the panel has slid out.
 */
class ShareWechatCallback implements ShareSelectActivity.ShareCallback {
    final ShareSelectActivity activity;

    ShareWechatCallback(final ShareSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty image URL is passed; ShareUtils ignores that argument and sends text plus link.
        ShareUtils.shareToWeixin(activity, activity.shareTitle, activity.shareDes, activity.shareUrl, "");
    }
}
