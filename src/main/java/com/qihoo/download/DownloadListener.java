package com.qihoo.download;

/**
 * <b>DownloadListener</b>
 * 下载监听接口,定义了回调的下载方法
 */

public interface DownloadListener {

	/**
	 * Called on every status change of a task, failure and finish included.
	 */
	void onStatusChanged(DownloadTask task);

	void onProgress(DownloadTask task);

	void onSpeedChanged(DownloadTask task);
}
