package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.util.Logger;

/**
 * Refetches the active tasks in the background, then posts a refresh through the adapter's
 * handler.
 */
class RefreshTasksRunnable implements Runnable {
    final DownloadTaskAdapter that;

    RefreshTasksRunnable(DownloadTaskAdapter that) {
        this.that = that;
    }

    @Override
    public void run() {
        that.items.clear();
        that.items.addAll(DownloadManager.getInstance(that.context).countDownloading());
        Logger.logDebug("mDatas.size:" + that.items.size());
        that.handler.post(new NotifyTasksRunnable(this));
    }
}
