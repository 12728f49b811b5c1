package com.qihoo.download.task;

import com.qihoo.download.DownloadError;

/**
 * 下载错误码
 */
public class XstmDownloadError extends DownloadError {
    /**
     * 没有数据返回
     */
    public static final int ERROR_NO_DATA = 13;
}
