/*
 * Downloads a video whose layout comes from an xstm description fetched asynchronously for the
 * record's URL. onStartDownload sends the request. OnRecivedData then parses the reply, sets the
 * total size, registers one URL per segment and begins downloading. The first onResponse after a
 * start checks the reported segment size against the one saved in the record, and on a mismatch it
 * deletes the files and restarts. Sizes are kept per segment index, so the record holds the size
 * of the lowest segment still tracked.
 */
package com.qihoo.download.task;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.qihoo.download.DownloadStatus;
import com.qihoo.download.DownloadThread;
import com.qihoo.download.ResponseInfo;
import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.httpservices.AsyncRequest;

import java.io.File;

public abstract class AbsXstmDownloadTask extends AbsVideoDownloadTask implements AsyncRequest.OnRecivedDataListener {

    private static final String TAG = "AbsXstmDownloadTask";
    /**
     * Non-null only while a description request is outstanding. OnRecivedData compares by
     * identity, so a reply from a cancelled or replaced request is ignored.
     */
    private XstmInfoRequest infoRequest;

    /**
     * Set on each start, so only the first response after a start runs the size check.
     */
    private boolean isCheckSegment;
    private XstmBean xstmBean = null;
    /**
     * Thread count held back while a multi-segment download runs on one thread; 0 means nothing is
     * held back.
     */
    private int tempThreadCount;
    /**
     * Sizes keyed by segment index. SparseArray keeps its keys sorted, so keyAt(0) is the lowest
     * index still tracked.
     */
    private SparseArray<Long> segmentSizes = new SparseArray<Long>();
    /**
     * Written by stop and delete and read in the request callback and in onResponse. volatile
     * makes the write visible across those threads.
     */
    private volatile boolean stopped;
    Context context;

    public AbsXstmDownloadTask(DownloadInfo downloadInfo, Context context) {
        super(downloadInfo);
        isCheckSegment = true;
        // Starts with three threads; initDownload may drop this to one per segment and keep the
        // count in tempThreadCount.
        setThreadCount(3);
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onStartDownload() {
        Log.d(TAG, "mTempThreadCount:" + tempThreadCount);
        Log.d(TAG, downloadInfo.toString());
        Log.d(TAG, downloadInfo.getUrl());
        // Restores any held-back thread count before the new description can lower it again.
        resumeThreads();
        stopped = false;
        Log.d(TAG + ":", Thread.currentThread().getId() + " - " + downloadInfo.getUrl() + " " + downloadInfo.getSourceUrl());
        Log.d(TAG + ":", Thread.currentThread().getId() + " - " + TextUtils.isEmpty(downloadInfo.getUrl()));
        if (!TextUtils.isEmpty(downloadInfo.getUrl())) {
            Log.d(TAG + ":", Thread.currentThread().getId() + " - not empty");
            requestXstmInfo();
        } else {
            Log.d(TAG + ":", Thread.currentThread().getId() + " - empty");
            // Without a URL no description can be requested, so the task fails at once.
            onTaskFailed();
        }

        isCheckSegment = true;
    }

    /**
     * Detaches the listener before cancelling, so a late reply is not delivered to this task.
     */
    @Override
    public void markStopped() {
        if (infoRequest != null) {
            infoRequest.setOnRecivedDataListener(null);
            infoRequest.cancel(true);
            infoRequest = null;
        }
        stopped = true;
        super.markStopped();
    }

    @Override
    public void markDeleted() {
        Log.i(TAG, "task delete start");
        if (infoRequest != null) {
            infoRequest.cancel(true);
            infoRequest = null;
        }
        stopped = true;
        super.markDeleted();
    }

    /**
     * For several URLs the save path is a directory of parts, and the size is the sum of the files
     * in it: parts of 100, 200 and 300 bytes give 600.
     */
    @Override
    protected long getLocalFileSize() {
        long partFileSizes = 0;

        if (urlCount > 1) {
            File file = new File(savePath);
            if (file.isDirectory()) {
                File[] tempfiles = file.listFiles();
                for (File file1 : tempfiles) {
                    partFileSizes += file1.length();
                }
                return partFileSizes;
            }
        }
        return super.getLocalFileSize();
    }

    /**
     * Passes the URL, quality normal, page name download and priority 0. The reply arrives in
     * OnRecivedData.
     */
    private void requestXstmInfo() {
        infoRequest = new XstmInfoRequest(context, null, null);
        infoRequest.setOnRecivedDataListener(this);
        Log.i(TAG, "requestDownloadInfo xstm: " + downloadInfo.getUrl());
        infoRequest.executeOnPoolExecutor(downloadInfo.getUrl(), "normal", "download", 0, "", "");
    }

    @Override
    public void OnRecivedData(AsyncRequest asyncRequest,
                              Object result) {
        if (asyncRequest == infoRequest && !stopped) {
            infoRequest = null;
            boolean isSuccess = parseXstmInfo((XstmInfo) result);

            if (!isSuccess) {
                // A description that failed to parse was already reported by onTaskFailed.
                if (isDownloading()) {
                    status = DownloadStatus.STATUS_STOPPED;
                    errorCode = XstmDownloadError.ERROR_NO_DATA;
                    notifyStatusChanged();
                }
            } else {
                // initDownload must run first, so that the segment URLs and thread counts are in
                // place when the download begins.
                initDownload();
                beginDownload();
            }
        }
    }

    /**
     * The total is the larger of the description's own byte count and the sum of its segments: 900
     * against 400 plus 600 gives 1000. An empty reply returns false without calling onTaskFailed,
     * leaving OnRecivedData to report no data.
     */
    private boolean parseXstmInfo(XstmInfo xstmInfo) {
        boolean isSuccess = false;
        Log.i(TAG, "receiveXstm xstmInfo: " + xstmInfo);
        if (xstmInfo != null && !TextUtils.isEmpty(xstmInfo.xstm)) {
            try {
                xstmBean = new XstmBean(xstmInfo.xstm);
                //取xstm中的total与各分段大小之和中较大者作为新的total
                long tmptotalSize = 0;
                XstmBean.VideoBean[] videoBeans = xstmBean.videos;
                for (XstmBean.VideoBean bean : videoBeans) {
                    tmptotalSize += bean.bytes;
                }
                totalSize = Math.max(xstmBean.bytes, tmptotalSize);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is reported here; the caller then leaves the status as it is.
                onTaskFailed();
            }
        } else {
            Log.i(TAG, "task no date received");
        }
        return isSuccess;
    }

    @Override
    public void onResponse(DownloadThread downloadThread, ResponseInfo responseInfo) {
        int index = indexOfUrl(downloadThread.getUrl());
        long segmentSize = responseInfo.getTotalSize();

        // A response without a size falls back to the description's byte count for that segment.
        if (segmentSize == 0) {
            segmentSize = xstmBean.videos[index].bytes;
        }

        Log.i(TAG, "onResponseReturned isCheckSegment: " + isCheckSegment + ", index: " + index
                + ", fileLength: " + segmentSize + ", path: " + downloadThread.getSavePath()
                + ",downloadThread: " + downloadThread);
        if (isCheckSegment) {
            isCheckSegment = false;
            boolean isBreak = false;
            Log.i(TAG, "fileLength: " + segmentSize + ", mDownloadInfo.getSegmentSize(): " + downloadInfo.getSegmentSize());
            // A positive saved size comes from an earlier response. On a mismatch,
            // super.markDeleted removes the files without this class's request cancel, and the
            // offset is reset to zero.
            if (downloadInfo.getSegmentSize() > 0) {
                if (segmentSize == downloadInfo.getSegmentSize()) { // 总大小相等，继续下载
                    updateTotalSize(segmentSize, getPartialSize(index));
                    // 保存segmentSize
                    saveSegmentSize(index, segmentSize);
                    super.onResponse(downloadThread, responseInfo);
                } else {
                    Log.e(TAG, "onResponseReturned SegmentSize different ,ready to deleteFile");
                    isBreak = true;
                    super.markDeleted();
                    startOffset = 0;
                }
            } else {
                updateTotalSize(segmentSize, getPartialSize(index));
                // 保存segmentSize
                saveSegmentSize(index, segmentSize);
                super.onResponse(downloadThread, responseInfo);
            }

            Log.e(TAG, "onResponseReturned mDownloadUrlCount: " + urlCount + ", mTempThreadCount: " + tempThreadCount);
            // The first response lifts the one-thread limit that initDownload set for several
            // segments.
            if (urlCount > 1) {
                resumeThreads();
            }
            Log.e(TAG, "onResponseReturned mIsStop: " + stopped + ", path: " + downloadThread.getSavePath()
                    + ", mDownloadStatus: " + status);
            // A delete caused by the size mismatch does not count as a stop; that case restarts
            // through beginDownload. A normal pass schedules the remaining threads.
            if (stopped || isStopped() || (isDeleted() && !isBreak)) {
                downloadThread.cancel();
                super.markStopped();
            } else {
                if (isBreak) {
                    beginDownload();
                } else {
                    scheduleThreads();
                }
            }

        } else {
            updateTotalSize(segmentSize, getPartialSize(index));
            // 保存segmentSize
            saveSegmentSize(index, segmentSize);
            super.onResponse(downloadThread, responseInfo);
        }
    }

    /**
     * Only multi-URL downloads or unknown segment sizes adjust the total. An unknown total is
     * first estimated as segment size times URL count. It is then raised to finishedSize plus this
     * segment minus its partial size when that is larger: 5000 + 2000 - 500 gives 6500, replacing
     * a total of 6000.
     */
    private void updateTotalSize(long segmentSize, long partialSize) {
        if (urlCount > 1 || segmentSize <= 0) {
            if (totalSize <= 0) {
                totalSize = segmentSize * urlCount;
            }
            // 第一次更新，以设置了服务器返回的原始totalSize或计算的totalSize为主
            // 之后以实际的大小为主
            long realSize = finishedSize + segmentSize - partialSize;
            if (realSize > totalSize) {
                totalSize = realSize;
            }
        }
    }

    @Override
    public void onThreadFinished(DownloadThread downloadThread) {
        // When a segment finishes, its size is dropped and the record takes the size of the lowest
        // segment still tracked.
        if (urlCount > 1) {
            int index = indexOfUrl(downloadThread.getUrl());
            synchronized (segmentSizes) {
                segmentSizes.remove(index);
            }
            int minIndex = findMinIndex();
            if (minIndex != -1) {
                Long minSize = segmentSizes.get(minIndex);
                Log.e(TAG, "saveSegmentSize minIndex: " + minIndex + ", size: " + minSize);
                if (minSize != null) {
                    updateSegmentSize(minSize);
                }
            }
        }
        super.onThreadFinished(downloadThread);
    }

    /**
     * The record's segment size follows the lowest index seen. Indices 2 then 0 write both sizes,
     * and a later index 1 writes nothing.
     */
    private void saveSegmentSize(int index, long segmentSize) {
        int curMinIndex = findMinIndex();
        boolean isFirstUpdate = (curMinIndex == -1);
        if (isFirstUpdate || index < curMinIndex) { // 一定保存第一个
            Log.e(TAG, "saveSegmentSize index: " + index + ", segmentSize: " + segmentSize);
            updateSegmentSize(segmentSize);
        }

        synchronized (segmentSizes) {
            segmentSizes.put(index, segmentSize);
        }
    }

    private void updateSegmentSize(long size) {
        downloadInfo.setSegmentSize(size);
        notifyListener();
    }

    private int findMinIndex() {
        int pos = -1;
        if (segmentSizes != null && segmentSizes.size() > 0) {
            pos = segmentSizes.keyAt(0);
        }
        return pos;
    }

    /**
     * Takes each segment's primary URL in order, so URL index i matches videos[i].
     */
    private void initDownload() {
        clearUrls();

        int size = xstmBean.videos.length;
        Log.i(TAG, "initDownload mDownloadUrlCount: " + size);
        for (int i = 0; i < size; i++) {
            addUrl(xstmBean.videos[i].getAllUrls().get(0));
            headers = xstmBean.headers;
        }

        // With several threads, a single segment is split into that many HTTP connections. Several
        // segments instead run on one thread until the first response restores the count: 3
        // threads and 5 segments set 1 and hold back 3.
        int count = getThreadCount();
        if (count > 1) {
            if (size == 1) {
                setHttpCount(count);
            } else {
                tempThreadCount = count;
                setThreadCount(1);
            }
        } else {
            Log.e(TAG, "initDownload() getDownloadThreadCount(): " + getThreadCount());
        }

    }

    private void resumeThreads() {
        Log.i(TAG, "resumeThreadCount() mTempThreadCount: " + tempThreadCount + ", getDownloadThreadCount(): "
                + getThreadCount());
        // Restores only a held-back count above 1 and then clears it, so the restore happens once.
        if (tempThreadCount > 1) {
            setThreadCount(tempThreadCount);
            tempThreadCount = 0;
        }
    }

    /**
     * 单地址下载且临时文件已存在时，返回1
     */
    @Override
    protected int getMaxHttpCount() {
        if (urlCount == 1 && getHttpCount() > 1) {
            String partPath = getPartPath(0);
            String filePath = toTempPath(partPath);
            File file = new File(filePath);
            Log.i(TAG, "suggestHttpThreadCount() filePath: " + filePath + ",file: " + file.exists());
            if (file.exists()) {
                return 1;
            }
        }
        return super.getMaxHttpCount();
    }

    /**
     * 如果当前线程是主线程，则通过异步线程删除文件，否则直接删除
     */
    @Override
    protected void deleteAllFiles() {
        if (Looper.myLooper() == Looper.getMainLooper()) {

            new Thread(new DeleteFileRunnable(this)).start();
        } else {
            deleteFileOnWorker();
        }
    }

    /**
     * Package-private entry point for DeleteFileRunnable. It calls the parent deletion directly,
     * so the main-thread check is not repeated.
     */
    final void deleteFileOnWorker() {
        Log.i(TAG, "deleteFile() thread name: " + Thread.currentThread().getName());
        super.deleteAllFiles();
    }

}
