package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.network.download.DownloadTask;

import java.util.List;

/**
 * Posted by RefreshTasksRunnable to the DownloadTaskAdapter's handler. It empties the adapter's
 * task list and refills that same list object with the fetched tasks before redrawing every row.
 */
class NotifyTasksRunnable implements Runnable {
    final RefreshTasksRunnable owner;
    final List<DownloadTask> tasks;

    NotifyTasksRunnable(RefreshTasksRunnable owner, List<DownloadTask> tasks) {
        this.owner = owner;
        this.tasks = tasks;
    }

    @Override
    public void run() {
        owner.that.items.clear();
        owner.that.items.addAll(tasks);
        owner.that.notifyDataSetChanged();
    }
}
