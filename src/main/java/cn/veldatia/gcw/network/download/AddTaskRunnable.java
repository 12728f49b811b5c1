package cn.veldatia.gcw.network.download;

import cn.veldatia.gcw.database.DownloadItemTools;

/**
 * Runs saveTask for an added task on its own thread; the task must be this package's
 * DownloadTask.
 */
class AddTaskRunnable implements Runnable {

    final DownloadManager manager;
    final com.qihoo.download.DownloadTask task;

    AddTaskRunnable(DownloadManager manager, com.qihoo.download.DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        DownloadItemTools.saveTask(manager.context, (DownloadTask) task);

    }
}
