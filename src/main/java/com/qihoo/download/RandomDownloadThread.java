/*
 * Downloads one HTTP byte range into a shared file at a given offset and counts what it writes.
 * downloadFile streams the already-open connection into the file, reports each chunk through
 * notifyProgress, and checks the stop flag before and after every read. getDownloadedPosition
 * reports how far into the range the thread has got.
 */
package com.qihoo.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RandomDownloadThread extends HttpDownloadThread {

    private static final String LOG_TAG = "RandomHttpDownloadThread";
    /**
     * Bytes written by this thread so far. Nothing in this class resets it, and it only grows.
     */
    private long downloadSize;

    public RandomDownloadThread(String url, String savePath, int retryTimes) {
        super(url, savePath, retryTimes);
    }

    /**
     * Absolute position reached: with rangeStart 1000 and 500 bytes written, this returns 1500.
     */
    @Override
    long getDownloadedPosition() {
        return rangeStart + downloadSize;
    }

    @Override
    protected boolean downloadFile() throws Exception {
        boolean res;
        InputStream is = null;
        RandomAccessFile fos = null;
        try {
            Log.i(LOG_TAG, "downloadFile() seek: " + fileOffset + ", mFileStart: " + rangeStart
                    + ", mFileEnd: " + rangeEnd + ", mDownloadSize: " + downloadSize
                    + ", mIsStop: " + stopped + ", id: " + index + ", mSavePath: " + savePath);
            is = connection.getInputStream();
            // Mode rwd writes each change of file content synchronously to storage. The seek makes
            // this thread write only at its own offset in the shared file.
            fos = new RandomAccessFile(savePath, "rwd");
            fos.seek(fileOffset);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                if (stopped) {
                    break;
                }
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                // A read that returns after stop was set is dropped, so it is neither written nor
                // counted.
                if (!stopped) {
                    fos.write(buffer, 0, len);
                    notifyProgress(len);
                    downloadSize += len;
                }
            }
            Log.i(LOG_TAG, "thread: " + this + ", mIsStop: " + stopped);
            // False means the loop was interrupted by stop, and true means the stream reached its
            // end. Exceptions from reading or writing propagate after the finally block has closed
            // everything.
            if (stopped) {
                res = false;
            } else {
                res = true;
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "download thread close output error!");
            }
        }
        return res;
    }
}
