/*
 * Calls a task's deleteFileOnWorker from a new thread, keeping file deletion off the main looper.
 */
package com.qihoo.download.task;

/**
 * 删除文件的runnable，在AbsXstmDownloadTask使用
 */
class DeleteFileRunnable implements Runnable {
    final AbsXstmDownloadTask task;

    DeleteFileRunnable(AbsXstmDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.deleteFileOnWorker();
    }
}
