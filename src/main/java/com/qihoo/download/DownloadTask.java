/*
 * Holds the shared state of one download task (status code, error code, sizes, speed, url list)
 * and forwards thread callbacks to a single DownloadListener. Status is a plain int that the mark
 * methods set and the is methods test, so subclasses may also assign it directly. Progress,
 * failure and finish events from a DownloadThread each end in one of the notify methods, and each
 * of these does nothing while no observer is set.
 */
package com.qihoo.download;

import java.util.List;

public abstract class DownloadTask implements DownloadThread.ThreadListener {

    /**
     * Codes tested here: 10 idle, 20 downloading, 30 stopped, 50 failed, 60 finished, 70 deleted,
     * 80 aborted; this class itself only assigns 10, 20, 30 and 70.
     */
    protected int status = 10;//任务的状态
    /**
     * Starts at 6; only subclasses change it.
     */
    protected int errorCode = 6;//这个就是发现是什么错误
    //下载任务的文件地址
    protected String savePath;
    protected long startOffset;
    protected long totalSize;
    protected int speed;
    protected DownloadListener observer;
    protected RetryPolicy networkMonitor;
    protected String cacheDir;
    protected List<String> urls;
    /**
     * Filled when a download begins; subclasses loop up to this count rather than urls.size().
     */
    protected int urlCount;

    protected String url;

    public abstract int findNextIndex();

    public void setObserver(DownloadListener observer) {
        this.observer = observer;
    }

    public void markIdle() {
        status = 10;
    }

    public void markStarted() {
        status = 20;
    }

    public void markStopped() {
        status = 30;
    }

    public void markDeleted() {
        status = 70;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDownloading() {
        return status == 20;
    }

    public boolean isIdle() {
        return status == 10;
    }

    public boolean isFinished() {
        return status == 60;
    }

    public boolean isFailed() {
        return status == 50;
    }

    public boolean isAborted() {
        return status == 80;
    }

    public boolean isStopped() {
        return status == 30;
    }

    public boolean isDeleted() {
        return status == 70;
    }

    public void setNetworkMonitor(RetryPolicy networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public int getSpeed() {
        return speed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public abstract void onResponse(DownloadThread thread, ResponseInfo responseInfo);

    @Override
    public void onThreadProgress(DownloadThread thread, long totalRead) {
        notifyProgress();
    }

    /**
     * The reason is dropped here; FileDownloadTask overrides this to store it as the error code.
     */
    @Override
    public void onThreadFailed(DownloadThread thread, int reason) {
        notifyStatusChanged();
    }

    @Override
    public void onThreadFinished(DownloadThread thread) {
        notifyStatusChanged();
    }

    /**
     * Every status change, failure and finish included, is reported through
     * observer.onStatusChanged, not through a separate callback.
     */
    protected void notifyStatusChanged() {
        if (observer != null) {
            observer.onStatusChanged(this);
        }
    }

    /**
     * Progress is reported through observer.onProgress.
     */
    protected void notifyProgress() {
        if (observer != null) {
            observer.onProgress(this);
        }
    }

    /**
     * Speed changes are reported through observer.onSpeedChanged.
     */
    protected void notifySpeedChanged() {
        if (observer != null) {
            observer.onSpeedChanged(this);
        }
    }
}
