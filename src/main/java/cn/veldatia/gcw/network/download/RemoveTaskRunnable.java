package cn.veldatia.gcw.network.download;

import cn.veldatia.gcw.database.DownloadItemTools;

/**
 * Runs refreshTask for a cancelled task on its own thread; the task must be this package's
 * DownloadTask.
 */
class RemoveTaskRunnable implements Runnable {

    final DownloadManager manager;
    final com.qihoo.download.DownloadTask task;

    RemoveTaskRunnable(DownloadManager manager, com.qihoo.download.DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        DownloadItemTools.refreshTask(manager.context, (DownloadTask) task);

    }
}
