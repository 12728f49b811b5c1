/*
 * Mutable record of one download: its URL, save path, and total, downloaded and segment sizes,
 * read and updated by the video tasks.
 */
package com.qihoo.download.task;

/**
 * 下载所需参数
 */
public abstract class DownloadInfo {

    protected long segmentSize;
    protected long totalSize;
    protected long downloadSize;
    protected String savePath;
    protected String url;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public long getSegmentSize() {
        return segmentSize;
    }

    public void setSegmentSize(long segmentSize) {
        this.segmentSize = segmentSize;
    }

    public final String getSavePath() {
        return savePath;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * The value is clamped to the total, so set the total first. With a total of 1000, setting
     * 1200 stores 1000; with a total of 0, any positive input stores 0.
     */
    public void setDownloadSize(long size) {
        downloadSize = Math.min(size, totalSize);
    }

    /**
     * Final, so it returns the stored URL even where a subclass overrides getUrl.
     */
    public final String getSourceUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
