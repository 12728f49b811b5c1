/*
 * Runnable that disconnects a download thread's HTTP connection away from the caller's thread and
 * clears the field, even when disconnect throws.
 */
package com.qihoo.download;

class ConnectionCloser implements Runnable {

    final HttpDownloadThread thread;

    ConnectionCloser(HttpDownloadThread download) {
        thread = download;
    }

    @Override
    public void run() {
        try {
            if (thread.connection != null) {
                thread.connection.disconnect();
                thread.connection = null;
            }
        } catch (Exception e) {
            thread.connection = null;
        }
    }
}
