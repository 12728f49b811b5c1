package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.Logger;

import com.qihoo.download.DownloadTask;
import com.qihoo.download.TaskScheduler;

/**
 * Sends download callbacks to the downloaded list: a status change reloads it, while
 * progress and speed go through the one-second throttle.
 */
class DownloadedStatusListener implements TaskScheduler.TaskListener {
    final DownloadedVideoActivity activity;

    DownloadedStatusListener(final DownloadedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(DownloadTask downloadTask) {
        Logger.logDebug("onDownloadStatusChanged");
        activity.downloadedFragment.reloadData();
    }

    @Override
    public void onProgress(DownloadTask downloadTask) {
        Logger.logDebug("onDownloadSizeChanged:" + downloadTask.isFinished());
        activity.refreshListThrottled();
    }

    @Override
    public void onSpeedChanged(DownloadTask downloadTask) {
        activity.refreshListThrottled();
    }
}
