/*
 * Integer status codes for a download task, spaced by ten from pending through running, pausing,
 * stopping, retrying and merging, with ERROR last.
 */
package com.qihoo.download;

public class DownloadStatus {

    /** 下载尚未开始 */
    public static final int STATUS_PENDING = 1;
    /** 下载准备中 */
    public static final int STATUS_PREPARING = 10;
    /** 正在建立连接 */
    public static final int STATUS_CONNECTING = 20;
    /** 真正开始下载 */
    public static final int STATUS_RUNNING = 30;
    /** 暂停中 */
    public static final int STATUS_PAUSING = 40;
    /** 停止或者失败，具体细节需要参考错误码 */
    public static final int STATUS_STOPPED = 50;
    /** 失败重试中 */
    public static final int STATUS_RETRYING = 60;
    /** 下载完成合并或重命名文件 */
    public static final int STATUS_MERGING = 70;
    /**
     * Set by the video tasks when their network monitor reports that the download cannot continue.
     */
    public static final int STATUS_ERROR = 80;
}
