/*
 * Holds what a download URL's response reported: the content length, the total size and whether
 * the reply was partial. It also carries a segment size that the package can set later.
 */
package com.qihoo.download;

/**
 * 包含下载url返回的信息
 *
 */
public class ResponseInfo {

    private boolean partial;
    private long contentLength;
    private long totalSize;
    /**
     * The constructor does not set this, so it reads 0 until setSegmentSize is called. toString
     * leaves it out.
     */
    private long segmentSize;

    public ResponseInfo(long contentLength, long totalSize, boolean partial) {
        this.contentLength = contentLength;
        this.totalSize = totalSize;
        this.partial = partial;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isPartial() {
        return partial;
    }

    void setPartial(boolean partial) {
        this.partial = partial;
    }

    public long getSegmentSize() {
        return segmentSize;
    }

    void setSegmentSize(long segmentSize) {
        this.segmentSize = segmentSize;
    }

    @Override
    public String toString() {
        return " mContentLength: " + contentLength + ", mTotalSize: " + totalSize
                + ", mIsPartial: " + partial;
    }
}
