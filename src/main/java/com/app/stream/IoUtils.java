package com.app.stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    public static final int DEFAULT_STREAM_SIZE = 500 * 1024; // 500k
    public static final int MIN_PERCENT = 75;

    private IoUtils() {
    }

    public static boolean copy(InputStream is, OutputStream os, ProgressCallback pc) throws IOException {
        return copy(is, os, pc, DEFAULT_BUFFER_SIZE);
    }

    public static boolean copy(InputStream is, OutputStream os, ProgressCallback pc, int bufferSize) throws IOException {
        // available() is only an estimate and is often 0 for network streams, so 500k stands in as
        // the total for progress; current may then pass total.
        int current = 0, total = is.available();
        if (total <= 0) {
            total = DEFAULT_STREAM_SIZE;
        }

        final byte[] bytes = new byte[bufferSize];
        int count;
        // Checked once before the first read so a callback that already wants to stop can cancel
        // without any bytes copied.
        if (shouldAbort(pc, current, total))
            return false;
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (shouldAbort(pc, current, total))
                return false;
        }
        // Flushed only on a full copy; an aborted copy returns false without flushing.
        os.flush();
        return true;
    }

    /**
     * 如果当前进度小于MIN_PERCENT并且在被打断的时候，取消下载
     *
     * @param pc
     * @param current
     * @param total
     * @return
     */
    private static boolean shouldAbort(ProgressCallback pc, int current, int total) {
        // Abort only when the callback says stop and less than 75% is copied, e.g. 300k of 500k is
        // 60% and aborts, 400k is 80% and keeps going.
        return pc != null && (!pc.shouldContinue(current, total)) && ((current * 100L / total) < MIN_PERCENT);
    }

    /**
     * Reads to end of stream and discards the data, then always closes, even when a read throws.
     */
    public static void drainAndClose(InputStream is) {
        byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        try {
            while (true) {
                int count = is.read(buf, 0, DEFAULT_BUFFER_SIZE);
                if (count == -1) {
                    break;
                }
            }
        } catch (IOException e) {
            // Ignored. Nothing to do.
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Reads the stream to its end and returns all its bytes; the caller closes it.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
        copy(is, os, null);
        return os.toByteArray();
    }

    /**
     * Any exception from close is swallowed, including a NullPointerException for a null argument.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public interface ProgressCallback {

        boolean shouldContinue(int current, int total);
    }

}
