/*
 * Ties a file download task to a DownloadInfo record, copying the total size, save path and
 * downloaded size into it as responses, progress and completion arrive. Failures are mapped to
 * STOPPED or ERROR depending on the network monitor. Finished files get an .mp4 suffix, and
 * multi-URL downloads move each part into a directory named after the save path. Listeners that
 * implement DownloadTaskListener also hear about record changes through onTaskChanged.
 */
package com.qihoo.download.task;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.download.DownloadStatus;
import com.qihoo.download.DownloadThread;
import com.qihoo.download.FileDownloadTask;
import com.qihoo.download.ResponseInfo;

import java.io.File;
import java.util.Locale;

/**
 * 视频下载的相关处理
 */
abstract class AbsVideoDownloadTask extends FileDownloadTask {

    private static final String TAG = "AbsVideoDownloadTask";

    protected DownloadInfo downloadInfo;

    public AbsVideoDownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        loadDownloadInfo(downloadInfo);
    }

    /**
     * This runs from the constructor, so it must only touch fields that are already set. A null
     * record leaves the size and path at their defaults.
     */
    protected void loadDownloadInfo(DownloadInfo downloadInfo) {
        status = DownloadStatus.STATUS_PREPARING;
        if (downloadInfo != null) {
            totalSize = downloadInfo.getTotalSize();
            savePath = downloadInfo.getSavePath();
        }
    }

    @Override
    public void onResponse(DownloadThread downloadThread, ResponseInfo responseInfo) {
        super.onResponse(downloadThread, responseInfo);
        // Only a known, changed total is copied back. A non-positive total from the response
        // leaves the record alone.
        if (downloadInfo.getTotalSize() != totalSize && totalSize > 0) {
            Log.i(TAG, "onResponseReturned mTotalSize: " + totalSize + ", mDownloadInfo.getTotalSize(): "
                    + downloadInfo.getTotalSize() + ", downloadSize: " + downloadInfo.getDownloadSize());
            Log.d(TAG, "savePath:" + savePath);
            downloadInfo.setTotalSize(totalSize);
            downloadInfo.setSavePath(savePath);
            notifyProgress();
            notifyListener();
        }

    }

    /**
     * The bytes on disk become the final total and the downloaded size, so the record matches what
     * was actually written.
     */
    @Override
    protected void onFinish() {
        // 更新一下downloadInfo信息
        long fileSize = getLocalFileSize();
        Log.i(TAG, "task video finish " + fileSize + " " + savePath);
        totalSize = fileSize;
        startOffset = totalSize;
        downloadInfo.setTotalSize(fileSize);
        downloadInfo.setDownloadSize(fileSize);
        downloadInfo.setSavePath(savePath);
        super.onFinish();
    }

    /**
     * Error code 2 marks a network that cannot continue, whether it was passed in or forced by the
     * monitor, and it maps to ERROR. Every other code maps to STOPPED.
     */
    @Override
    public void handleFailure(DownloadThread downloadThread, int errorCode) {
        this.errorCode = errorCode;
        if (networkMonitor != null) {
            if (!networkMonitor.canContinue()) {
                // 网络不可继续时使用的错误码
                this.errorCode = 2;
            }
        }
        if (this.errorCode == 2) {
            status = DownloadStatus.STATUS_ERROR;
        } else {
            status = DownloadStatus.STATUS_STOPPED;
        }
        Log.e(TAG, "downloadFailed downloadThread: " + downloadThread + ", errorCode: " + errorCode
                + ", mDownloadErrorCode: " + this.errorCode + ", mNetworkControll: " + networkMonitor);
        notifyStatusChanged();
    }

    @Override
    protected void renameSingleFile() {
        super.renameSingleFile();
        String suffix = getFileExtension();
        // With several URLs, part i moves into the save-path directory: savePath /d/v and i 3 give
        // /d/v/v_000003.mp4.
        if (urlCount > 1) {
            for (int i = 0; i < urlCount; i++) {
                String oldPath = getPartPath(i);
                String newPath = getSegmentPath(i) + suffix;
                moveFile(oldPath, newPath);
            }
        } else {
            // A single file keeps its name with the suffix appended, and savePath is updated to
            // follow it.
            renameFile(savePath, savePath + suffix);
            savePath = savePath + suffix;
        }

    }

    /**
     * A negative index returns the save path itself.
     */
    private String getSegmentPath(int i) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = getFilePath();
        }
        StringBuilder sb = new StringBuilder(savePath);
        if (i >= 0) {
            sb.append(File.separator).append(getFileName(savePath)).append("_").append(formatSegmentIndex(i));
        }
        return sb.toString();
    }

    /**
     * Returns the part after the last separator. It returns an empty string when there is no
     * separator or when the path ends with one.
     */
    private String getFileName(String path) {
        String name = "";
        int pos = path.lastIndexOf(File.separator);
        if (pos > -1 && pos < path.length()) {
            name = path.substring(pos + 1);
        }
        return name;
    }

    private String formatSegmentIndex(int i) {
        // Zero-pads the index to six digits, so the parts sort by name in index order.
        return String.format(Locale.CHINA, "%06d", i);
    }

    protected long getLocalFileSize() {
        return new File(savePath).length();
    }

    @Override
    protected void notifyProgress() {
        // startOffset is the running byte count here, and DownloadInfo clamps it to its total.
        downloadInfo.setDownloadSize(startOffset);
        super.notifyProgress();
    }

    @Override
    protected void notifySpeedChanged() {
        Log.i(TAG, "notifyTaskSpeedChaned mDownloadSize: " + startOffset + ", mDownloadSpeed: " + speed);
        notifyProgress();
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Reports a failure that happens before any thread runs, such as an empty URL or a description
     * that cannot be parsed, with error code 11.
     */
    protected void onTaskFailed() {
        if (networkMonitor != null) {
            if (!networkMonitor.canContinue()) {
                status = DownloadStatus.STATUS_ERROR;
            } else {
                status = DownloadStatus.STATUS_STOPPED;
            }
        } else {
            status = DownloadStatus.STATUS_STOPPED;
        }
        errorCode = 11;
        notifyStatusChanged();
    }

    protected void notifyListener() {
        if (observer instanceof DownloadTaskListener) {
            ((DownloadTaskListener) observer).onTaskChanged(this);
        }
    }

    /**
     * Does nothing if the source is missing. Otherwise it first creates the target's parent
     * directories so the rename has somewhere to go.
     */
    private void moveFile(String oldPath, String newPath) {
        Log.e(TAG, "moveFile fromPath: " + oldPath + ", toPath: " + newPath);
        if (new File(oldPath).exists()) {
            File file = new File(newPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            renameFile(oldPath, newPath);
        }
    }

    public String getFileExtension() {
        return ".mp4";
    }


    @Override
    public String getSavePath() {
        if (TextUtils.isEmpty(savePath)) {
            return getFilePath();
        }
        return super.getSavePath();
    }

    /**
     * Matches either a DownloadInfo or another task by comparing their records, so a task can be
     * found by its record alone.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof DownloadInfo || obj instanceof AbsVideoDownloadTask)) {
            DownloadInfo info;
            if (obj instanceof DownloadInfo) {
                info = (DownloadInfo) obj;
            } else {
                info = ((AbsVideoDownloadTask) obj).getDownloadInfo();
            }
            return downloadInfo.equals(info);
        }
        return false;
    }
}
