package com.qihoo.download;

/**
 * <b>DownloadListener</b>
 * 下载监听接口,定义了回调的下载方法
 */

public interface DownloadListener {

	/**
	 * Called when a download task begins.
	 */
	void onStart(DownloadTask info);

	void onUpdate(DownloadTask info);

	void onComplete(DownloadTask info);
}
