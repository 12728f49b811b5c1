/*
 * Splits one download across several worker threads by byte segment, and falls back to a
 * single-connection download when the server does not honour ranges. In multi-thread mode,
 * startDownload first launches a probe worker. Its first 206 reply fixes the total size, builds or
 * restores the segment table and cancels the probe. After that, fillThreads keeps up to
 * threadCount RandomDownloadThread workers writing into a temp file. Workers report through the
 * ThreadListener callbacks, which update SegmentStore, save it to the cache and start the next
 * pending segment. When no segment is pending and no worker runs, the temp file is renamed to
 * savePath.
 */
package com.qihoo.download;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.cache.CacheManager;
import com.qihoo.cache.FileUtils;
import com.qihoo.cache.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpMultiThreadDownload extends HttpDownloadThread implements DownloadThread.ThreadListener {
    private static final String TAG = "HttpMutilThreadDownload";

    /**
     * A threadCount of 1 sends every call down the superclass's single-connection path.
     */
    private static final int SINGLE_THREAD_COUNT = 1;

    /**
     * Segments are 30 MiB each, or 50 MiB for files over the 400 MiB threshold (see
     * calculateSegmentCount).
     */
    private static final int DEFAULT_SEGMENT_SIZE = 1024 * 1024 * 30;
    private static final int LARGE_SEGMENT_SIZE = 1024 * 1024 * 50;

    private static final long LARGE_FILE_THRESHOLD = 1024 * 1024 * 400;

    /**
     * Live workers, including the probe until its first reply; every access locks on this list.
     */
    private List<HttpDownloadThread> threads = null;
    private SegmentStore segmentInfo;
    private int threadCount = SINGLE_THREAD_COUNT;
    private String fileName;
    /**
     * True until the first 206 reply is handled, so responses from later workers do not rebuild
     * the segments.
     */
    private boolean checkRange = true;
    private long contentLength;
    private int segmentCount;
    /**
     * Bytes already on disk according to a restored segment table; passed on as the response's
     * segment size.
     */
    private long finishedSize;
    /**
     * Starts at 0, so the first progress callback always saves.
     */
    private long lastSaveTime;
    private String tempFileSuffix;

    /**
     * Replaced by setSegmentLength, or by 50 MiB for files over 400 MiB; cached segment positions
     * are read against the current value.
     */
    private long segmentLength = DEFAULT_SEGMENT_SIZE;

    public HttpMultiThreadDownload(String downloadUrl, String savePath, int retryTimes) {
        super(downloadUrl, savePath, retryTimes);
        threads = new ArrayList<HttpDownloadThread>();
        this.savePath = savePath;
        this.url = downloadUrl;
    }

    public void setThreadCount(int count) {
        threadCount = count;
    }

    @Override
    protected void startDownload() {
        Log.i(TAG, "startDownload() mDownloadThreadCount: " + threadCount);
        // In multi-thread mode a probe writes to savePath with range 0 to -1, which gives an open
        // Range starting at that file's resume point; only its reply is used.
        if (threadCount == SINGLE_THREAD_COUNT) {
            super.startDownload();
        } else {
            checkRange = true;
            startRangeDownload(savePath, 0, -1);
        }
    }

    @Override
    public void onResponse(DownloadThread thread, ResponseInfo info) {
        Log.i(TAG, "onResponseReturned() isCheckRange: " + checkRange
                + ", mDownloadThreadCount: " + threadCount + ", info: " + info);
        if (threadCount > SINGLE_THREAD_COUNT) {
            if (info != null && info.isPartial()) {
                if (checkRange) {
                    checkRange = false;
                    // Has to run before the ResponseInfo is forwarded, because it computes
                    // finishedSize.
                    startMultiThreadDownload(info.getTotalSize());
                    info.setSegmentSize(finishedSize);
                    notifyResponse(info);

                    synchronized (threads) {
                        threads.remove(thread);
                    }

                    // The probe is removed from the list before cancel, so fillThreads counts only
                    // segment workers. The cancelled probe reports neither finish nor failure.
                    thread.cancel();

                    fillThreads();
                }
            } else {
                Log.e(TAG, "onResponseReturned info.isPartial(): "
                        + (info != null && info.isPartial()) + ", ready to single thread download");
                // Fallback: workers are stopped, the cached table and temp file are deleted, and
                // this object downloads to savePath itself.
                threadCount = SINGLE_THREAD_COUNT;
                stopThreads();
                if (segmentInfo != null) {
                    segmentInfo.setSerializationDisabled(true);
                }
                CacheManager.deleteFile(cacheDir, fileName);
                FileUtils.deleteFile(getTempFilePath());

                super.startDownload();
            }
        } else {
            // In single-thread mode the reply goes straight to this object's listener.
            notifyResponse(info);
        }
    }

    /**
     * Order matters: the segment count sets segmentLength, the segments are then restored or
     * built, and only then can finishedSize be summed.
     */
    private void startMultiThreadDownload(long totalSize) {
        contentLength = totalSize;
        segmentCount = calculateSegmentCount(contentLength);
        initSegmentInfo(segmentCount);
        finishedSize = calculateFinishedSize();

        Log.i(TAG, "startMutiThreadDownload() mContentLength: " + contentLength
                + ", mSegmentCount: " + segmentCount + ", mFinishedSize: " + finishedSize);
    }

    /**
     * Complete segments are only logged. The worker's index links its later progress callbacks to
     * this segment.
     */
    private void startSegmentThread(int index) {
        if (segmentInfo != null) {
            SegmentStore.Segment info = segmentInfo.getSegment(index);
            Log.i(TAG, "startRandomHttpDownloadThread info: " + info);
            if (info != null) {
                if (info.isComplete()) {
                    Log.e(TAG, "startHttpDownloadThread has finished startPosition: "
                            + info.mStartPosition + ", endPosition: " + info.mEndPosition);
                } else {
                    RandomDownloadThread downloadThread = new RandomDownloadThread(url,
                            getTempFilePath(), maxRetryTimes);
                    downloadThread.index = index;
                    startDownloadThread(downloadThread, info.mStartPosition, info.mEndPosition);
                }
            } else {
                Log.e(TAG, "startRandomHttpDownloadThread error !!!!!");
            }
        }
    }

    private void startRangeDownload(String savePath, long start, long end) {
        HttpDownloadThread downloadThread = new HttpDownloadThread(url, savePath, maxRetryTimes);
        startDownloadThread(downloadThread, start, end);
    }

    /**
     * The worker shares this object's retry policy and headers; after a stop it is neither listed
     * nor started.
     */
    private void startDownloadThread(HttpDownloadThread downloadThread, long start, long end) {
        downloadThread.setRange(start, end);
        downloadThread.setListener(this);
        downloadThread.setRetryCondition(retryCondition);
        downloadThread.setRequestHeaders(getRequestHeaders());
        Log.i(TAG, "startDownloadThread downloadThread: " + downloadThread + ", mIsStop: " + stopped);
        if (!stopped) {
            synchronized (threads) {
                threads.add(downloadThread);
            }
            downloadThread.start();
        }
    }

    @Override
    public void cancel() {
        stopped = true;
        if (threadCount == SINGLE_THREAD_COUNT) {
            super.cancel();
        } else {
            stopThreads();
        }
    }

    /**
     * Cancels and forgets every worker while holding the list lock, so their later callbacks find
     * nothing to remove.
     */
    private void stopThreads() {
        synchronized (threads) {
            Log.i(TAG, "stopHttpThread()() mMutilDownloadThreads：" + threads + ", mIsStop: " + stopped);
            for (HttpDownloadThread thread : threads) {
                thread.cancel();
                Log.i(TAG, "stopThread() thread：" + thread);
            }
            threads.clear();
        }
        Log.i(TAG, "stopHttpThread() mFinishedSize：" + finishedSize);
    }

    @Override
    public void onThreadProgress(DownloadThread thread, long downloadSize) {
        if (segmentInfo != null) {
            segmentInfo.addDownloaded(thread.index, downloadSize);
        }
        super.notifyProgress(downloadSize);
        if (!stopped) {
            if (shouldSaveCache()) {
                saveCache(cacheDir, fileName);
            }
        } else {
            thread.cancel();
            Log.e(TAG, "onDownloadSizeChanged stop: " + stopped + ", nothing to do !!!");
        }
    }

    /**
     * Runs once per object, and the cache key is the MD5 hex of savePath. A cached table is used
     * only if the temp file still exists and it deserializes. A cache whose temp file is gone is
     * deleted, and in every other case fresh segments are created.
     */
    private void initSegmentInfo(int segmentCount) {
        if (segmentInfo == null) {
            segmentInfo = new SegmentStore(segmentCount);
            fileName = Md5Util.md5Hex(savePath.getBytes());

            Log.i(TAG, "initSegmentInfo mSavePath: " + savePath
                    + ", dir: " + cacheDir
                    + ", fileName: " + fileName);

            boolean isValid = false;
            String info = CacheManager.readFile(cacheDir, fileName, false);
            if (!TextUtils.isEmpty(info)) {
                File file = new File(getTempFilePath());
                if (file.exists()) {
                    isValid = segmentInfo.deserialize(info);
                } else {
                    Log.e(TAG, "initSegmentInfo has delete file: " + file.getAbsolutePath()
                            + ", ready to delete cache file");
                    CacheManager.deleteFile(cacheDir, fileName);
                }
            }

            if (!isValid) {
                createSegments(segmentCount);
            }
        }
    }

    /**
     * Skipped once stopped; synchronized so that two workers never write the cache file at the
     * same time.
     */
    public synchronized void saveCache(String dir, String fileName) {
        if (!stopped && segmentInfo != null) {
            String serialized = segmentInfo.serialize();
            if (!TextUtils.isEmpty(serialized)) {
                CacheManager.writeFile(dir, fileName, serialized);
            }
        }
    }

    /**
     * True only when more than 300 ms have passed since the last save, and in that case it records
     * now as the last save.
     */
    private boolean shouldSaveCache() {
        long current = System.currentTimeMillis();
        long delta = current - lastSaveTime;
        if (delta > 3 * 100) {
            lastSaveTime = current;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onThreadFailed(DownloadThread downloadThread, int errorCode) {
        synchronized (threads) {
            Log.e(TAG, "onThreadFail downloadThread: " + downloadThread
                    + ", errorCode: " + errorCode + ", mMutilDownloadThreads: " + threads);
            threads.remove(downloadThread);
            if (threads.size() > 0) {
                return;
            }
        }

        this.errorCode = errorCode;
        super.notifyFailed();
    }

    @Override
    public void onThreadFinished(DownloadThread downloadThread) {
        Log.e(TAG, "onThreadSucess downloadThread: " + downloadThread
                + ", id: " + downloadThread.index
                + ", start: " + downloadThread.rangeStart
                + ", end: " + downloadThread.rangeEnd
                + ",mFinishedSize: " + finishedSize);

        synchronized (threads) {
            if (threads.contains(downloadThread)) {
                threads.remove(downloadThread);
            }
            fillThreads();
        }
    }

    /**
     * When every segment is complete, deletes the cache, moves the temp file to savePath and
     * reports finish; otherwise it reports failure.
     */
    private void finishDownload() {
        if (isAllSegmentsDone()) {
            CacheManager.deleteFile(cacheDir, fileName);
            new File(getTempFilePath()).renameTo(new File(savePath));
            super.notifyFinished();
        } else {
            super.notifyFailed();
        }
    }

    private boolean isAllSegmentsDone() {
        if (segmentInfo != null) {
            for (int i = 0; i < segmentCount; ++i) {
                if (segmentInfo.isSegmentComplete(i) == false) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * If setTempFileSuffix was never called, the suffix is appended as the text null.
     */
    private String getTempFilePath() {
        return savePath + tempFileSuffix;
    }

    public void setTempFileSuffix(String tempFileSuffix) {
        this.tempFileSuffix = tempFileSuffix;
    }

    /**
     * Whole segments plus one more if the remainder exceeds 5 MiB (DEFAULT_SEGMENT_SIZE / 6); a
     * smaller remainder joins the last segment, and the minimum is 1. With 30 MiB segments, 100
     * MiB gives 3 remainder 10 → 4 segments; 64 MiB gives 2 remainder 4 → 2, the last spanning 34
     * MiB; 2 MiB gives 1.
     */
    private int calculateSegmentCount(long contentlength) {
        if (contentlength > LARGE_FILE_THRESHOLD) {
            segmentLength = LARGE_SEGMENT_SIZE;
        }
        int count = (int) (contentlength / segmentLength);
        if ((contentlength % segmentLength) > (DEFAULT_SEGMENT_SIZE / 6)) {
            count = count + 1;
        }

        if (count < SINGLE_THREAD_COUNT) {
            count = SINGLE_THREAD_COUNT;
        }
        return count;
    }

    /**
     * Starts workers on the lowest incomplete segment that no worker holds until threadCount are
     * listed. When no such segment remains and no worker is left, it finishes the download.
     */
    protected void fillThreads() {
        synchronized (threads) {
            Log.i(TAG, "download() mThreadCount: " + threadCount
                    + ", mMutilDownloadThreads.size(): " + threads.size());
            int count = threads.size();
            while (count < threadCount) {
                int index = findNextSegmentIndex();
                Log.i(TAG, "download() index: " + index
                        + ", mMutilDownloadThreads.size(): " + threads.size());
                if (index != -1) {
                    startSegmentThread(index);
                    // count goes up even when startSegmentThread started nothing, such as after a
                    // stop, so the loop still ends.
                    count++;
                } else {
                    if (threads.isEmpty()) {
                        finishDownload();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Segment i spans i*segmentLength to (i+1)*segmentLength - 1, and the last one ends at
     * contentLength - 1. For 100 MiB in 4 segments of 30 MiB, the last spans 90 MiB to 100 MiB -
     * 1.
     */
    private void createSegments(int segmentCount) {
        if (segmentInfo != null) {
            for (int i = 0; i < segmentCount; ++i) {
                long startPos = i * segmentLength;
                long endPos = this.segmentCount == i + 1 ? contentLength - 1 : (i + 1) * segmentLength - 1;
                segmentInfo.addSegment(i, startPos, endPos);
            }
        }
    }

    /**
     * Returns -1 when every segment is either complete or running.
     */
    private int findNextSegmentIndex() {
        if (segmentInfo != null) {
            for (int i = 0; i < segmentCount; ++i) {
                if (segmentInfo.isSegmentComplete(i) == false && isSegmentRunning(i) == false) {
                    return i;
                }
            }
        }

        return -1;
    }

    private boolean isSegmentRunning(int i) {
        synchronized (threads) {
            for (DownloadThread thread : threads) {
                if (thread.index == i) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts each segment's progress as how far its start has moved past i*segmentLength. A
     * segment with index 1 restored at 40 MiB, with 30 MiB segments, adds 10 MiB.
     */
    private long calculateFinishedSize() {
        long downloadSize = 0;
        if (segmentInfo != null) {
            for (int i = 0; i < segmentCount; ++i) {
                SegmentStore.Segment info = segmentInfo.getSegment(i);
                if (info != null) {
                    downloadSize += info.mStartPosition - info.mIndex * segmentLength;
                }
            }
        }

        return downloadSize;
    }

    /**
     * Non-positive values are ignored. A new length affects only segments created afterwards, and
     * files over 400 MiB switch to 50 MiB regardless.
     */
    public void setSegmentLength(long segmentLength) {
        Log.i(TAG, "setSegmentLength new length: " + segmentLength + ", default length: " + this.segmentLength);
        if (segmentLength > 0) {
            this.segmentLength = segmentLength;
        }
    }
}
