package com.qihoo.download;

/**
 * 下载错误码的基类，XstmDownloadError 在其上加自己的码
 */
public class DownloadError {
}
