/*
 * Toggles a download when its row is tapped: a task that is not downloading is started through the
 * DownloadManager, and a running one is stopped. The state is read at click time from the task
 * captured when the row was bound.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;

class TaskToggleListener implements View.OnClickListener {
    final DownloadTaskAdapter that;
    final DownloadTask task;

    TaskToggleListener(DownloadTaskAdapter that, DownloadTask task) {
        this.that = that;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if(!task.isDownloading())
            DownloadManager.getInstance(that.context).startTask(task);
        else
            DownloadManager.getInstance(that.context).stopTask(task);
    }
}
