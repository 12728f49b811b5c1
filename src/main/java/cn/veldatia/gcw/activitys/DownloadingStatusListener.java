/*
 * Relays download scheduler callbacks to the downloading screen's list fragment, reading
 * activity.listFragment on every call, so that field has to be set before the listener is
 * registered.
 */
package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.Logger;

import com.qihoo.download.DownloadTask;
import com.qihoo.download.TaskScheduler;

/**
 * A status change reloads the whole list; progress and speed only refresh the rows already shown.
 */
class DownloadingStatusListener implements TaskScheduler.TaskListener {
    final DownloadingVideoActivity activity;

    DownloadingStatusListener(DownloadingVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(DownloadTask downloadTask) {
        Logger.logDebug("onDownload Status Changed");
        activity.listFragment.reloadTasks();
    }

    @Override
    public void onProgress(DownloadTask downloadTask) {
        // Progress and speed take the same path, so neither triggers a full reload.
        activity.listFragment.refreshThrottled();
    }

    @Override
    public void onSpeedChanged(DownloadTask downloadTask) {
        activity.listFragment.refreshThrottled();
    }
}
