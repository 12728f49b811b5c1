/*
 * Downloads one URL over HTTP into savePath, optionally bounded by a byte range, and resumes by
 * appending to whatever the file already holds. startDownload drives each attempt: initConnection
 * builds a GET with a Range header taken from getDownloadedPosition, and the response code and
 * content type choose the branch. On the download branch, onReceiveResponse reports the sizes and
 * downloadFile streams the body. The finally block turns the numeric errorCode into a finish, a
 * failure or a retry, unless cancel has set the shared stopped flag, in which case nothing is
 * reported. retryAgain re-enters startDownload, so all attempts share retryCount, fileOffset and
 * skipBytes.
 */
package com.qihoo.download;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDownloadThread extends DownloadThread {
    private static final String TAG = "HttpDownloadThread";
    /**
     * Chunk size for each read in downloadFile; each chunk is written and then reported through
     * notifyProgress.
     */
    protected static final int BUFFER_SIZE = 10240;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int NO_ERROR_CODE = 0;
    /**
     * Bytes at the end of an existing partial file that are requested again and then dropped. A
     * 100-byte file gives a Range start of 97, the first 3 response bytes are skipped, and
     * appending resumes at byte 100.
     */
    private static final int TEMP_FILE_HEADER_SIZE = 3;
    /**
     * Read and set to null by cancel and ConnectionCloser on other threads, so code that reads it
     * after connecting may find null.
     */
    protected HttpURLConnection connection = null;
    /**
     * Set by cancel from another thread and checked by the read loop, by retries and by
     * notifications, all of which go quiet once it is true.
     */
    protected volatile boolean stopped = false;
    /**
     * Kept in a field so cancel can flush and close it while downloadFile is still writing.
     */
    private FileOutputStream outputStream = null;
    protected int maxRetryTimes = 0;
    /**
     * Never reset, so maxRetryTimes limits the total retries across every attempt of this thread,
     * not the retries per failure.
     */
    private int retryCount;
    /**
     * Absolute byte position sent as the Range start; onReceiveResponse sets it to 0 when the
     * server answers 200.
     */
    protected long fileOffset;
    /**
     * Number of leading response bytes that downloadFile discards; getDownloadedPosition sets it,
     * and it is cleared after skipping or on a 200 reply.
     */
    private int skipBytes = 0;
    private HashMap<String, String> requestHeaders;
    protected RetryPolicy retryCondition;

    public HttpDownloadThread(String url, String savePath, int retryTimes) {
        super(url, savePath);
        this.maxRetryTimes = retryTimes;
        Log.i(TAG, "HttpDownloadThread create: " + this + ", downloadUrl: " + url + ", savePath: " + savePath
                + ", maxRetryTimes: " + maxRetryTimes);
    }

    /**
     * Any exception is only logged, so connection may be left null or half-configured;
     * startDownload treats a null connection as failure 6.
     */
    private void initConnection() {
        try {
            Log.e(TAG, "initConnection this: " + this + ", download url: " + url);
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            if (connection != null) {
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                // setFollowRedirects is static, so it changes redirect handling for every
                // HttpURLConnection in the process, not just this one.
                HttpURLConnection.setFollowRedirects(true);
                if (requestHeaders != null) {
                    for (HashMap.Entry<String, String> entry : requestHeaders.entrySet()) {
                        Log.e(TAG, entry.getKey() + ": " + entry.getValue());
                        connection.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                //设置下载起始位置
                fileOffset = getDownloadedPosition();
                // A rangeEnd of 0 or less leaves the range open. With fileOffset 0, rangeEnd -1
                // gives bytes=0- and rangeEnd 999 gives bytes=0-999.
                String range = "bytes=" + fileOffset + '-';
                if (rangeEnd > 0) {
                    range += String.valueOf(rangeEnd);
                }
                connection.setRequestProperty("Range", range);
                Log.e(TAG, "setStartDownloadPostion this: " + this
                        + ", range: " + range
                        + ", mFileOffset: " + fileOffset
                        + ", mFileStart: " + rangeStart);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initConnection() Exception : " + e.getMessage());
        }
    }


    /**
     * Consulted only for errorCode 2; without a policy, such failures are reported and not
     * retried.
     */
    public void setRetryCondition(RetryPolicy retryCondition) {
        this.retryCondition = retryCondition;
    }

    /**
     * Applied to every connection this thread opens, including retries; the map is stored by
     * reference.
     */
    public void setRequestHeaders(HashMap<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    protected HashMap<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    /**
     * Runs one attempt and sets errorCode: -1 for success, 2 for retryable network trouble, 12 for
     * a meta-refresh redirect and 6 for failure. The finally block then acts on that value.
     */
    @Override
    protected void startDownload() {
        boolean isSuccess = false;
        Log.i(TAG, "startDownload this: " + this + ", mIsStop: " + stopped);
        initConnection();
        // This path returns before the try, so the finally never runs for it and it is never
        // retried.
        if (connection == null || savePath == null) {
            errorCode = 6;
            notifyFailed();
            return;
        }
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            Log.i(TAG, "startDownload() this: " + this + ", responseCode: " + responseCode);
            Map headers = connection.getHeaderFields();
            if (headers != null) {
                Log.e(TAG, "startDownload() Return header: " + headers.toString());
            } else {
                // A missing header map counts as network error 2, and the return still runs the
                // finally, which may retry.
                errorCode = 2;
                return;
            }
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                String typeInfo = connection.getContentType();
                Log.i(TAG, "startDownload() typeInfo: " + typeInfo);
                // Text responses are never saved. A small page is only scanned for a meta refresh,
                // and any other text ends as failure 6 because isSuccess stays false.
                if (typeInfo != null && typeInfo.contains("text")) {
                    int contentLength = connection.getContentLength();
                    // getContentLength returns -1 when the length is unknown, which also passes
                    // this 5120-byte test, so such a body is read in full.
                    if (contentLength < 1024 * 5) {
                        InputStream is = connection.getInputStream();
                        String url = getRedirectUrl(is);
                        is.close();
                        Log.i(TAG, "startDownload getRedirectUrl() this: " + this + ", url: " + url);
                        if (!TextUtils.isEmpty(url)) {
                            if (connection != null) {
                                connection.disconnect();
                            }

                            // page carries a refresh redirect: retry with the new url
                            this.url = url;
                            // Code 12 makes the finally call retryAgain with the new url without
                            // consulting retryCondition; it still counts against maxRetryTimes.
                            errorCode = 12;
                            return;
                        }
                    }
                } else {
                    Log.i(TAG, "startDownload() next onReceiveResponse: ");
                    // Reports the sizes and, on a 200 reply, deletes the partial file before
                    // downloadFile appends to it.
                    onReceiveResponse(connection);
                    // A cancel made during the response callback stops the body from being
                    // streamed.
                    if (!stopped) {
                        isSuccess = downloadFile();
                    }
                }
                if (!isSuccess) {
                    errorCode = 6;
                } else {
                    errorCode = -1;
                }

            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
                errorCode = 2;
            } else if (responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
                errorCode = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "startDownload Exception mIsStop: " + stopped + ", e.getMessage(): "
                    + e.getMessage());
            // Exceptions raised after a stop are not classified, and the finally reports nothing
            // for them.
            if (!stopped) {
                errorCode = classifyError(e.getClass().toString() + ":" + e.getMessage() + "  ");
            }
        } finally {
            Log.e(TAG, "this: " + this + ", startDownload over need retry??? mIsStop: " + stopped
                    + ", mErrorCode: " + errorCode);
            // Released on every path before a retry opens a new connection; cancel may clear the
            // field meanwhile, so it is read once.
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
            // Any code other than -1, 12 or a retryable 2, including 4 and 5 from classifyError,
            // is reported as 6. With maxRetryTimes 2 and repeated errorCode 2, attempts 2 and 3
            // run nested inside earlier finally blocks before failure is reported.
            if (!stopped) {
                if (errorCode == -1) {
                    notifyFinished();
                } else if (errorCode == 12
                        || (errorCode == 2 && canRetry())) {
                    retryAgain();
                } else {
                    errorCode = 6;
                    notifyFailed();
                }
            } else {
                Log.e(TAG, "user stop downlaodFile, mIsStop: " + stopped);
            }
        }
    }

    private boolean canRetry() {
        return retryCondition != null && retryCondition.shouldRetry();
    }

    /**
     * Sleeps one second and runs startDownload again on the same thread, nesting the call. Once
     * retryCount reaches maxRetryTimes it reports failure 6 instead.
     */
    private void retryAgain() {
        Log.e(TAG, "retryAgain() this: " + this + ", mIsStop: " + stopped
                + ", mRetryedTime: " + retryCount);
        if (retryCount < maxRetryTimes) { // 失败的继续
            retryCount++;
            try {
                // An interrupt is swallowed; only the stop flag checked next can abandon the
                // retry, and a stop then reports nothing.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (!stopped)
                startDownload();
        } else {
            errorCode = 6;
            notifyFailed();
        }
    }

    /**
     * The resume point is rangeStart plus the existing file length, minus TEMP_FILE_HEADER_SIZE
     * when the file is longer than 3 bytes. For example, rangeStart 0 and a 100-byte file give 97
     * with skipBytes 3. A file of 3 bytes or fewer adds its full length and leaves skipBytes
     * unchanged.
     */
    long getDownloadedPosition() {
        long offset = rangeStart;
        File file = new File(savePath);
        if (file != null && file.exists()) {
            long len = file.length();
            if (len > TEMP_FILE_HEADER_SIZE) {
                skipBytes = TEMP_FILE_HEADER_SIZE;
                len -= skipBytes;
            }
            offset += len;
            Log.i(TAG, "getDownloadedPosition length: " + len);
        }
        Log.i(TAG, "getDownloadedPosition mFileStart: " + rangeStart + ", fileOffset: " + offset);
        return offset;
    }

    @Override
    protected void notifyProgress(long downloadSize) {
        if (!stopped) {
            super.notifyProgress(downloadSize);
        }
    }

    /**
     * Works out the remaining and total sizes from Content-Length and sends them as a
     * ResponseInfo; the partial file is discarded when the reply is not 206.
     */
    protected void onReceiveResponse(HttpURLConnection connection) {
        try {
            Log.e(TAG, "onReceiveResponse thread: " + this + ", Return header: " + connection.getHeaderFields().toString());

            int responseCode = connection.getResponseCode();
            Log.e(TAG, "responseCode: " + responseCode + ", mDownloadUrl: " + url);
            long contentLength = 0;
            long fileSize = 0;
            long fileLength = connection.getContentLength();
            Log.e(TAG, "content type: " + connection.getContentType()
                    + ", fileLength: " + fileLength);
            // A 200 means the server ignored Range and is sending the whole file from byte 0, so
            // all resume state is dropped.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                rangeStart = 0;
                fileOffset = 0;
                skipBytes = 0;
            }
            // Example: a 206 reply to bytes=97- on a 1000-byte file has Content-Length 903. With
            // skipBytes 3 the new bytes are 900 and the total is 97 + 903 = 1000. An unknown
            // length (-1) gives zeros.
            if (fileLength - skipBytes <= 0) {
                contentLength = 0;
                fileSize = 0;
            } else {
                fileSize = fileOffset + fileLength;
                contentLength = fileLength - skipBytes;
            }
            Log.i(TAG, "onLengthReturned mFileOffset: " + fileOffset + ", contentLength: "
                    + contentLength + ", totalSize: " + fileSize);
            // A non-numeric total makes parseLong throw NumberFormatException. The IOException
            // handler here does not catch it, so it reaches startDownload's catch.
            String v = connection.getHeaderField("Content-Range");
            if (v != null) {
                String[] array = v.split("/");
                if (array != null && array.length > 1 && !"*".equals(array[1])) {
                    // Content-Range "bytes a-b/total" overrides the computed size with the total
                    // after the slash; an unknown total "*" keeps the computed size.
                    fileSize = Long.parseLong(array[1]);
                }
            }
            ResponseInfo info = new ResponseInfo(contentLength, fileSize, responseCode == HttpURLConnection.HTTP_PARTIAL);
            notifyResponse(info);
            // Deleted after notifyResponse; downloadFile then opens the path in append mode, so
            // the full body starts an empty file.
            if (!info.isPartial()) {
                File file = new File(savePath);
                if (file.exists()) {
                    file.delete();
                    Log.e(TAG, "responseCode is 200, delete temp file : "
                            + file.getAbsolutePath() + ", skip: " + skipBytes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "onReceiveResponse() Exception : " + e.getMessage());
        }
    }

    /**
     * Reads the whole body into memory and decodes it with the platform charset. Returns the text
     * after ;url= in the first meta refresh tag, or null when there is no such tag or reading
     * fails.
     */
    private String getRedirectUrl(InputStream is) {
        if (is != null) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                int getchar;
                while ((getchar = is.read()) != -1) {
                    bo.write(getchar);
                }

                // Groups 2 and 3 are the http-equiv and content values. The tag must list
                // http-equiv before content and sit on one line, because . skips line breaks, and
                // content's closing quote must be followed at once by >. For content "0;url=NEXT"
                // the result is NEXT, while "0; url=NEXT" with a space does not match the
                // separator.
                String refresh = "(<meta.+?http-equiv=\"(.+?)\".+?content=\"(.+?)\">)";
                Pattern pattern = Pattern.compile(refresh);
                Matcher matcher = pattern.matcher(new String(bo.toByteArray()));

                while (matcher.find()) {
                    String header = matcher.group(2);
                    if (header != null && header.equalsIgnoreCase("refresh")) {
                        String url = matcher.group(3);
                        if (url != null) {
                            final String seperator = ";url=";
                            int pos = url.indexOf(seperator);
                            if (pos >= 0) {
                                String redirectUrl = url.substring(pos + seperator.length());
                                Log.e(TAG, "getRedirectUrl() url : " + redirectUrl);
                                return redirectUrl;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Streams the body to savePath in append mode after discarding skipBytes bytes. Returns false
     * when stopped and lets I/O errors propagate to startDownload; output, input and connection
     * are all closed first.
     */
    protected boolean downloadFile() throws Exception {
        Log.i(TAG, "downloadFile() skip: " + skipBytes);
        int read = 0;
        boolean isStopped;
        InputStream is = null;
        try {
            is = connection.getInputStream();
            outputStream = new FileOutputStream(savePath, true);
            // Cleared so a retry skips nothing unless getDownloadedPosition sets it again.
            if (skipBytes > 0) {
                is.skip(skipBytes);
                skipBytes = 0;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            // The stop flag is checked before each read and again before each write, so a chunk
            // read after cancel is not written.
            while (!stopped && (read = is.read(buffer)) != -1) {
                if (!stopped) {
                    outputStream.write(buffer, 0, read);
                    notifyProgress(read);
                }
            }
            Log.i(TAG, "thread: thread " + this + ", mIsStop: " + stopped
                    + ", downFileSize: " + read);
            if (outputStream != null) {
                outputStream.flush();
            }
            isStopped = stopped;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException ie) {
                Log.e(TAG, "download thread close output error!");
            }
        }

        return !isStopped;
    }

    @Override
    public void cancel() {
        stopped = true;
        Log.e(TAG, "this: " + this + ", stopDownload mIsStop: " + stopped + ", thead: " + this
                + ",mHttpConn: " + connection);
        // Above API 18 the stream is closed here and the disconnect runs on a new thread through
        // ConnectionCloser; older versions disconnect inline and time the call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e1) {
                Log.e(TAG, "file os close fail");
                e1.printStackTrace();
            }
            ConnectionCloser closer = new ConnectionCloser(this);
            Thread thread = new Thread(closer);
            thread.start();
        } else {
            try {
                if (connection != null) {
                    long startTime = System.currentTimeMillis();
                    connection.disconnect();
                    long stopTime = System.currentTimeMillis();
                    connection = null;
                    Log.i(TAG, "thread: downloadStop, time use: " + (stopTime - startTime)
                            + ", thread: " + this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "stopDownload() Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Maps the exception text (class name, colon, message) to a code. java.net or "unexpected end
     * of stream" without ENETUNREACH gives 2; otherwise ENOSPC gives 5, ENOENT gives 4 and
     * anything else gives 6. For example, class java.net.SocketTimeoutException:timeout gives 2.
     */
    private int classifyError(String s) {
        if (s.contains(ErrorKeywords.JAVA_NET) || s.contains(ErrorKeywords.UNEXPECTED_END_OF_STREAM)) {
            // An ENETUNREACH java.net error falls through to the later checks and ends as 6 unless
            // it also names ENOSPC or ENOENT.
            if (!s.contains(ErrorKeywords.ENETUNREACH)) {
                return 2;
            }
        }
        if (s.contains(ErrorKeywords.ENOSPC)) {
            return 5;
        } else if (s.contains(ErrorKeywords.ENOENT)) {
            return 4;
        }

        return 6;
    }

    /**
     * Substrings that classifyError searches for in the exception text.
     */
    class ErrorKeywords {
        private static final String JAVA_NET = "java.net";
        private static final String UNEXPECTED_END_OF_STREAM = "unexpected end of stream";
        private static final String ENETUNREACH = "ENETUNREACH";
        private static final String ENOSPC = "ENOSPC";
        private static final String ENOENT = "ENOENT";
    }

}
