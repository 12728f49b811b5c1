/*
 * Downloads one or more urls into numbered part files beside the final save path, with at most
 * threadCount download threads running at once. beginDownload checks the path and url list, totals
 * the bytes already on disk and calls scheduleThreads, which starts a thread for each url whose
 * part file is missing and that no thread is fetching. Each thread writes to its part path plus
 * .tmp; when it finishes, onThreadFinished renames the temp file and schedules again, until no url
 * is left and the task is marked finished. The threads list is the shared state and is changed
 * only under its own lock.
 */
package com.qihoo.download;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.cache.CacheManager;
import com.qihoo.cache.FileUtils;
import com.qihoo.cache.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FileDownloadTask extends DownloadTask implements SpeedMonitor.SpeedListener {

    private static final String TAG = "BaseDownloadTask";
    /**
     * Suffix of a part file while it is being written; a part without it counts as downloaded.
     */
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * Appended after .tmp in the names probed by getDownloadedSize, getPartialSize and
     * deleteAllFiles, and given to each thread as its temp file suffix.
     */
    private static final String INDEX_SUFFIX = "0";
    private static final int DEFAULT_COUNT = 1;

    private final int maxThreadCount = 3;
    // 线程数
    private int threadCount;
    // 每个url最大可并行线程数
    private int httpCount;
    // 已下载的文件总大小
    protected long finishedSize;

    // 每个下载任务的可分割成最多几块
    protected int splitCount;

    protected HashMap<String, String> headers;

    private SpeedMonitor speedCalculator;
    //这是线程的列表
    private List<DownloadThread> threads;

    /**
     * Defaults to one thread, one connection per url and three segments; urls is created here so
     * addUrl works before beginDownload.
     */
    public FileDownloadTask() {
        threadCount = DEFAULT_COUNT;
        httpCount = DEFAULT_COUNT;
        splitCount = 3;
        speedCalculator = new SpeedMonitor();
        speedCalculator.setListener(this);
        threads = new ArrayList<>();
        urls = new ArrayList<>();
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setHttpCount(int httpCount) {
        this.httpCount = httpCount;
    }


    public int getHttpCount() {
        return httpCount;
    }




    protected abstract void onStartDownload();

    /**
     * 开始下载
     */
    @Override
    public void markStarted() {
        Log.e(TAG, "startDownload downloadStatus: " + status);
        // Status becomes 20 before onStartDownload runs, so threads started from there pass the
        // isDownloading check in downloadFile.
        super.markStarted();
        onStartDownload();
    }
    //开始下载 真正工作的代码
    protected final void beginDownload() {
        savePath = getFilePath();
        //没有下载地址，或者urls列表为空，那么等错误反馈
        if (TextUtils.isEmpty(savePath) || urls == null || urls.size() <= 0) {
            // DownloadTask's version is called, which only notifies the observer; status and
            // errorCode keep their current values.
            super.onThreadFailed(null, 6);
            return;
        }
        //记录总的下载文件数目
        urlCount = urls.size();
        //finishedSize代表是已经下载的文件的大小
        finishedSize = getDownloadedSize();
        // getMaxHttpCount returns httpCount unless overridden, and the result is the connection
        // count each new thread receives.
        httpCount = getMaxHttpCount();
        Log.e(TAG,
                "downloadFile() mThreadCount: " + threadCount + ", mHttpCount: " + httpCount + ", mDownloadUrlCount: " + urlCount
                        + ", mFinishedFileSize: " + finishedSize);
        //修改状态为start
        status = 20;
        //通知状态的改变
        notifyStatusChanged();
        //开始下载规划线程
        scheduleThreads();
    }

    /**
     * 暂停下载
     */
    @Override
    public void markStopped() {
        // Each thread is cancelled and detached before the list is cleared, so a late callback
        // from it no longer reaches this task.
        synchronized (threads) {
            Log.i(TAG, "stopDownload() mThreadList：" + threads);
            for (DownloadThread thread : threads) {
                thread.cancel();
                thread.setListener(null);
            }
            threads.clear();
            speed = 0;
            super.markStopped();
            Log.e(TAG, "stopDownload() end mThreadList：" + threads);
        }
    }

    /**
     * 删除下载任务以及文件
     */
    @Override
    public void markDeleted() {
        // Threads are stopped as in markStopped, but the lock is released before files are
        // deleted, and status becomes 70 only after deletion.
        synchronized (threads) {
            Log.i(TAG, "deleteDownload() start mThreadList：" + threads);
            for (DownloadThread thread : threads) {
                thread.cancel();
                thread.setListener(null);
            }
            threads.clear();
        }
        deleteAllFiles();
        super.markDeleted();
        Log.i(TAG, "deleteDownload() end ");
    }

    /**
     * 创建下载线程
     *
     * @param url
     * @param savePath
     * @return
     */
    protected DownloadThread createThread(String url, String savePath) {
        // One HttpMultiThreadDownload per url, created with splitCount and given httpCount as its
        // thread count; the task is its listener, so its events reach the overrides below.
        HttpMultiThreadDownload thread = new HttpMultiThreadDownload(url, savePath, splitCount);
        thread.setListener(this);
        thread.setRetryCondition(networkMonitor);
        thread.setThreadCount(httpCount);
        thread.setCacheDir(cacheDir);
        thread.setTempFileSuffix(INDEX_SUFFIX);
        if (headers != null) {
            thread.setRequestHeaders(headers);
        }
        return thread;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void addUrl(String url) {
        urls.add(url);
    }

    public void clearUrls() {
        if (urls != null) {
            urls.clear();
        }
    }

    /**
     * 根据设置的线程数开始下载
     */
    protected void scheduleThreads() {
        // Fills only free slots, from the current thread count up to threadCount. Example:
        // threadCount 3, two urls, no part files: slot 0 starts url 0, slot 1 starts url 1 (url 0
        // now counts as in progress), slot 2 gets -1 and, with two threads running, stops. The
        // task finishes only when no url is found and no thread is left.
        synchronized (threads) {
            Log.i(TAG, "download() mThreadCount: " + threadCount + ", c.size(): " + threads.size());
            int index;
            for (int i = threads.size(); i < threadCount; i++) {
                index = findNextIndex();
                Log.i(TAG, "download() index: " + index);
                if (index != -1) {
                    // 获取可以下载的临时分块文件名
                    String filePath = getPartPath(index);
                    // The thread writes to the part path plus .tmp, e.g. /d/a_1.tmp for url 1,
                    // which onThreadFinished later renames to /d/a_1.
                    downloadFile(urls.get(index), toTempPath(filePath));
                    continue;
                }
                if (threads.size() == 0) {
                    // 所有的线程都完成了
                    notifyProgress();
                    renameSingleFile();
                    onFinish();
                }
                break;
            }
        }
    }

    // 只有一个下载地址时，把分块文件重命名为最终文件
    protected void renameSingleFile() {
        // With several urls the parts stay as savePath_0, savePath_1 and so on; only a single part
        // is moved to savePath itself.
        if (urlCount == 1) {
            renameFile(getPartPath(0), savePath);
        }
    }

    /**
     * 查找下一个未下载的url索引。如果存在同名的下载文件，或者url正在下载，认为url已下载
     *
     * @return i或-1
     */
    @Override
    public int findNextIndex() {

        int i;
        // Takes the first url whose finished part is absent and that no thread is fetching; .tmp
        // files do not count, so a partly written url is picked again. Example: /d/a_0 present,
        // url 1 idle, result 1.
        for (i = 0; i < urlCount; i++) {
            String savePath = getPartPath(i);
            File file = new File(savePath);
            // 如果有对应的文件，或者，已经在下载中，都属于已下载
            if (!file.exists() && !isUrlDownloading(urls.get(i))) {
                break;
            }
        }

        // Before beginDownload sets urlCount it is 0, so the result is -1.
        return i == urlCount ? -1 : i;
    }

    /**
     * 获取已下载文件大小
     *
     * @return
     */
    private long getDownloadedSize() {

        // For each part only the first non-empty of part, part.tmp and part.tmp0 is added, so one
        // index is counted once; missing files add 0.
        long downloadedSize = 0;
        for (int i = 0; i < urlCount; i++) {
            String path = getPartPath(i);
            long size = getFileSize(path);
            if (size == 0) {
                size = getFileSize(path + TEMP_SUFFIX);
            }
            if (size == 0) {
                size = getFileSize(path + TEMP_SUFFIX + INDEX_SUFFIX);
            }
            downloadedSize += size;
        }
        return downloadedSize;
    }

    /**
     * 获取下载缓存的大小
     *
     * @param i
     * @return
     */
    protected long getPartialSize(int i) {
        // Same lookup as getDownloadedSize without the finished part, so a completed part gives 0.
        String path = getPartPath(i);
        long size = getFileSize(path + TEMP_SUFFIX);
        if (size == 0) {
            size = getFileSize(path + TEMP_SUFFIX + INDEX_SUFFIX);
        }
        return size;
    }

    private long getFileSize(String path) {

        File file = new File(path);
        long size = 0;
        if (file.exists()) {
            size = file.length();
        }
        return size;
    }

    /**
     * 判断url是否正在下载中
     *
     * @param url
     * @return
     */
    private boolean isUrlDownloading(String url) {
        // Matches by url string, so a url listed twice counts as in progress for both indexes.
        synchronized (threads) {
            for (DownloadThread t : threads) {
                if (url.equals(t.url)) {
                    return true;
                }
            }
            return false;
        }
    }

    protected void downloadFile(String downloadUrl, String savePath) {

        // When the retry policy refuses, the task fails with error code 10 and no thread is
        // created.
        if (networkMonitor != null && !networkMonitor.shouldRetry()) {
            status = 50;
            errorCode = 10;
            notifyStatusChanged();
            return;
        }
        File file = new File(savePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        Log.i(TAG,
                "downloadFile downloadUrl: " + downloadUrl + ", savePath: " + savePath + ",mFinishedFileSize : " + finishedSize);
        DownloadThread downloadThread = createThread(downloadUrl, savePath);
        synchronized (threads) {
            // Checked under the lock, so after a stop or delete has changed the status the thread
            // is neither added nor started.
            if (isDownloading()) {
                threads.add(downloadThread);
                downloadThread.start();
            }
        }
    }

    /**
     * 下载失败，暂时不重试
     *
     * @param thread
     * @param failReason
     */
    @Override
    public final void onThreadFailed(DownloadThread thread, int failReason) {
        // The failed thread is removed; while others remain, the task keeps running and the
        // failure is not reported.
        synchronized (threads) {
            Log.e(TAG,
                    "onThreadFail downloadThread: " + thread + ", downloadThread.mSavePath: " + thread.savePath + ", mThreadList: " + threads);
            threads.remove(thread);
            if (threads.size() > 0) {
                return;
            }
        }
        handleFailure(thread, failReason);
    }

    /**
     * 所有线程都失败时，处理失败逻辑
     *
     * @param thread
     * @param failReason
     */
    protected void handleFailure(DownloadThread thread, int failReason) {
        errorCode = failReason;
        status = 50;
        notifyStatusChanged();
    }

    /**
     * 当处理完分块下载后，重命名文件，开启新的下载
     *
     * @param thread
     */
    @Override
    public void onThreadFinished(DownloadThread thread) {
        Log.i(TAG,
                "onThreadSucess downloadThread: " + thread + ", downloadThread.mSavePath: " + thread.savePath + ", mFinishedFileSize: "
                        + finishedSize);
        // Completion means the thread's .tmp file exists; it is then renamed and the freed slot
        // refilled, otherwise the same url is downloaded again into the same path.
        synchronized (threads) {
            threads.remove(thread);
            if (isFileComplete(thread)) {
                renameTempFile(thread.savePath);
                scheduleThreads();
            } else {
                downloadFile(thread.url, thread.savePath);
            }
        }
    }

    protected boolean isFileComplete(DownloadThread thread) {
        return new File(thread.savePath).exists();
    }

    /**
     * 获取到文件长度后，更新已下载大小
     *
     * @param thread
     * @param response
     */
    @Override
    public void onResponse(DownloadThread thread, ResponseInfo response) {

        long size = response.getTotalSize();
        Log.i(TAG,
                "onResponseReturned downloadThread: " + thread + ", contentLength: " + size + ", mFinishedFileSize: " + finishedSize
                        + ", mTotalSize: " + totalSize);
        // A non-partial response means the file is fetched from the start, so the bytes already
        // counted for the file at the thread's path are taken out first.
        if (!response.isPartial()) {
            File file = new File(thread.getSavePath());
            if (file.exists()) {
                finishedSize -= file.length();
            }
        }

        // Total size is taken from the response only with a single url.
        if (urlCount == 1 && size > 0) {
            totalSize = size;
        }
        finishedSize += response.getSegmentSize();
    }

    /**
     * 累计已下载大小，并设置进度
     *
     * @param thread
     * @param totalRead
     */
    @Override
    public final synchronized void onThreadProgress(DownloadThread thread, long totalRead) {
        // totalRead is added as an increment; a thread that sent a running total would be counted
        // more than once. Synchronized, as the segment threads of one url report at the same time.
        finishedSize += totalRead;
        // Progress counts only while status is 20; a late report cancels all threads through
        // markStopped, or just the reporting thread if the list is already empty.
        if (isDownloading()) {
            updateProgress(finishedSize);
        } else {
            if (!threads.isEmpty()) {
                markStopped();
            } else {
                thread.cancel();
            }
            Log.e(TAG, "task stopped, but thread exist, mDownloadStatus: " + status + ", downloadThread: " + thread);
        }
    }

    protected void updateProgress(long currentSize) {
        // startOffset holds the running byte count, which the speed monitor and observers read.
        startOffset = currentSize;
        updateSpeed();
        notifyProgress();
    }

    private void updateSpeed() {
        if (speedCalculator != null) {
            speed = speedCalculator.updateSpeed(startOffset);
        }
    }

    /**
     * 回调处理下载任务结束
     */
    protected void onFinish() {
        Log.i(TAG, "downloadFinish savePath: " + savePath);
        status = 60;
        notifyStatusChanged();
    }

    protected void renameTempFile(String path) {
        // Only names ending in .tmp are renamed, cut at the last .tmp: /d/a_0.tmp becomes /d/a_0.
        if (path == null || !path.endsWith(TEMP_SUFFIX)) {
            return;
        }
        String newName = path.substring(0, path.lastIndexOf(TEMP_SUFFIX));
        renameFile(path, newName);
    }

    /**
     * 重命名文件
     *
     * @param from
     * @param to
     */
    protected boolean renameFile(String from, String to) {
        // Returns false if the source is missing or File.renameTo fails; the failure is only
        // logged.
        boolean result = false;
        File file = new File(from);
        if (file.exists()) {
            result = file.renameTo(new File(to));
        }
        Log.i(TAG, "renameFileTo src: " + from + ", dst: " + to + ", result: " + result);
        return result;
    }

    protected void deleteAllFiles() {
        if (TextUtils.isEmpty(savePath)) {
            savePath = getFilePath();
        }
        Log.e(TAG, "deleteAllFile, delete filePath: " + savePath);
        if (!TextUtils.isEmpty(savePath)) {
            // If savePath exists it is removed whole and the folder scan is skipped; otherwise
            // every file named savePath_ plus anything is deleted.
            File file = new File(savePath);
            if (file.exists()) {
                FileUtils.deleteAny(savePath);
                Log.i(TAG, "deleteFolder mSavePath: " + savePath);
                return;
            }
            file = file.getParentFile();
            if (file != null) {
                File[] files = file.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                for (File f : files) {
                    String path = f.getAbsolutePath();
                    if (path.startsWith(savePath + "_")) {
                        Log.i(TAG, "deleteFile path: " + path);
                        FileUtils.deleteFile(path);
                        // For a .tmp0 file the cache entry keyed by the MD5 hex of the name
                        // without the trailing 0 is also removed, e.g. /d/a_0.tmp0 uses
                        // /d/a_0.tmp.
                        if (path.endsWith(TEMP_SUFFIX + INDEX_SUFFIX)) {
                            String cachePath = path.substring(0, path.length() - INDEX_SUFFIX.length());
                            CacheManager.deleteFile(cacheDir, Md5Util.md5Hex(cachePath.getBytes()));
                            Log.i(TAG, "CacheManager delete: " + path);
                        }
                    }
                }
            }
        }
    }

    protected abstract String getFilePath();

    protected String getPartPath(int index) {
        // savePath is filled lazily from getFilePath; index 2 gives /d/a_2, a negative index gives
        // savePath unchanged.
        if (TextUtils.isEmpty(savePath)) {
            savePath = getFilePath();
        }
        StringBuilder builder = new StringBuilder(savePath);
        if (index >= 0) {
            builder.append("_").append(index);
        }
        return builder.toString();
    }

    protected String toTempPath(String path) {
        return path + TEMP_SUFFIX;
    }

    @Override
    public void onSpeedChanged(int speed) {
        // Called by the speed monitor; the value is stored and passed to the observer.
        Log.i(TAG, "onSpeedChaned speed: " + speed);
        this.speed = speed;
        notifySpeedChanged();
    }

    /**
     * 获取url在下载地址列表中的索引，不存在返回-1
     *
     * @param downloadUrl
     * @return
     */
    protected int indexOfUrl(String downloadUrl) {

        // Only the first urlCount entries are searched, so before beginDownload any url gives -1.
        if (downloadUrl == null || "".equals(downloadUrl)) {
            return -1;
        }
        for (int i = 0; i < urlCount; i++) {
            if (urls.get(i).equals(downloadUrl)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 最大可并发的http
     */
    protected int getMaxHttpCount() {
        // Subclasses can override this to change the per-url connection count that beginDownload
        // copies into httpCount.
        return httpCount;
    }


}
