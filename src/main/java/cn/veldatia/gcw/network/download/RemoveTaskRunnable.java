package cn.veldatia.gcw.network.download;

import cn.veldatia.gcw.database.DownloadStorage;

/**
 * Runs fetchGcwInfo for a removed task on its own thread; the task must be this package's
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
        DownloadStorage.fetchGcwInfo(manager.context, (DownloadTask) task);

    }
}
