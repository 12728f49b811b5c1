package com.qihoo.download;

import android.util.Log;

/**
 * One download worker per url; the task listens through ThreadListener and each callback runs on
 * this worker's thread.
 */
public abstract class DownloadThread extends Thread {

    protected static final int INVALID_INDEX = -1;
    protected String url;
    protected String savePath;
    protected String cacheDir;
    protected long rangeStart = 0;
    protected long rangeEnd = 0;
    protected int index;
    protected int errorCode;
    protected ThreadListener listener;

    public DownloadThread(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public void setListener(ThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Thread.run only calls a Runnable given to the constructor, which this class never
        // passes, so the real work is startDownload.
        super.run();
        startDownload();
    }

    /**
     * Stores the byte range for startDownload to use; the values are not checked, so start after end
     * is accepted.
     */
    public void setRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
        Log.d("zj", "setDonloadPostion start: " + start + ", end: " + end);
    }

    /**
     * 通知失败
     */
    protected void notifyFailed() {
        // errorCode is sent as the failure reason; subclasses must set it before calling this.
        if (listener != null) {
            listener.onThreadFailed(this, errorCode);
        }
    }

    /**
     * 通知完成
     */
    protected void notifyFinished() {
        if (listener != null) {
            listener.onThreadFinished(this);
        }
    }

    /**
     * 通知响应
     *
     * @param response
     */
    protected void notifyResponse(ResponseInfo response) {
        if (listener != null) {
            listener.onResponse(this, response);
        }
    }

    /**
     * 通知进度
     *
     * @param size
     */
    protected void notifyProgress(long size) {
        if (listener != null) {
            listener.onThreadProgress(this, size);
        }
    }

    protected abstract void startDownload();

    public abstract void cancel();

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Folder where the segment state of a download is cached; FileDownloadTask passes its own.
     */
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }


    public interface ThreadListener {

        void onResponse(DownloadThread thread, ResponseInfo response);

        void onThreadFailed(DownloadThread thread, int reason);

        void onThreadProgress(DownloadThread thread, long totalRead);

        void onThreadFinished(DownloadThread thread);
    }
}
