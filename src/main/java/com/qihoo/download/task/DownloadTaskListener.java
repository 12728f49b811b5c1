package com.qihoo.download.task;

import com.qihoo.download.DownloadListener;
import com.qihoo.download.DownloadTask;

/**
 * 任务的监听
 */
public interface DownloadTaskListener extends DownloadListener {

    /**
     * 下载器变动的监听
     * @param task 下载任务
     */
    void onTaskChanged(DownloadTask task);
}
