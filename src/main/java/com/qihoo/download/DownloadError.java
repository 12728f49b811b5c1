package com.qihoo.download;

/**
 * 下载错误码，即 DownloadTask.getErrorCode() 和线程失败原因的取值
 */
public class DownloadError {
    /** 网络错误，可重试；任务在网络不可继续时也用它 */
    public static final int ERROR_NETWORK = 2;
    /** 文件或目录不存在 (ENOENT) */
    public static final int ERROR_NO_FILE = 4;
    /** 存储空间不足 (ENOSPC) */
    public static final int ERROR_NO_SPACE = 5;
    /** 下载失败，或没有保存路径和下载地址 */
    public static final int ERROR_FAILED = 6;
    /** 当前网络不允许下载 */
    public static final int ERROR_NETWORK_REFUSED = 10;
    /** 任务失败：没有可解析的地址或解析出错 */
    public static final int ERROR_TASK_FAILED = 11;
    /** 页面带跳转，换地址重试 */
    public static final int ERROR_REDIRECT = 12;
}
