/*
 * Opens the DownloadTaskAdapter's cancel confirmation for the task bound to the row's cancel
 * button; the task is removed only when that dialog is confirmed.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.network.download.DownloadTask;

class TaskCancelListener implements View.OnClickListener {
    final DownloadTaskAdapter that;
    final DownloadTask task;

    TaskCancelListener(DownloadTaskAdapter that, DownloadTask task) {
        this.that = that;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        that.showCancelDialog(task);
    }
}
