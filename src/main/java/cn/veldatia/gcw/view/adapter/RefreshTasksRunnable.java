package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.util.Logger;

import java.util.List;

/**
 * Refetches the active tasks in the background, then posts them to the adapter's handler, which
 * swaps them in.
 */
class RefreshTasksRunnable implements Runnable {
    final DownloadTaskAdapter that;

    RefreshTasksRunnable(DownloadTaskAdapter that) {
        this.that = that;
    }

    @Override
    public void run() {
        List<DownloadTask> tasks = DownloadManager.getInstance(that.context).getDownloadingTasks();
        Logger.logDebug("mDatas.size:" + tasks.size());
        that.handler.post(new NotifyTasksRunnable(this, tasks));
    }
}
