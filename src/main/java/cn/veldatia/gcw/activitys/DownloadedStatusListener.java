package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.Logger;

import com.qihoo.download.a_2;
import com.qihoo.download.b_2;

/**
 * Sends download callbacks to the downloaded list: a hides the panel, while b and c go through the
 * one-second throttle.
 */
class DownloadedStatusListener implements b_2.a_2 {
    final DownloadedVideoActivity activity;

    DownloadedStatusListener(final DownloadedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 downloadTask) {
        Logger.logDebug("onDownloadStatusChanged");
        activity.downloadedFragment.hideDeletePanel();
    }

    @Override
    public void b(a_2 downloadTask) {
        Logger.logDebug("onDownloadSizeChanged:" + downloadTask.p());
        activity.refreshListThrottled();
    }

    @Override
    public void c(a_2 downloadTask) {
        activity.refreshListThrottled();
    }
}
