/*
 * Stand-in for the analytics SDK's sender of its cached files (app.cache.CacheSender). The analytics
 * service is not rebuilt: a send is logged and counts as accepted.
 */
package app.cache;

import android.util.Log;

/**
 * Sends the analytics data cached in files, one file at a time through CacheFileListener.
 */
class CacheSender {
    /** send results: 1 rejected, 2 accepted */
    static final int ACCEPTED = 2;

    final Codec codec;
    final Tracker tracker = new Tracker();
    final boolean alwaysAccept;

    CacheSender(Codec codec, boolean alwaysAccept) {
        this.codec = codec;
        this.alwaysAccept = alwaysAccept;
    }

    int send(byte[] data) {
        Log.d("Analytics", "send " + data.length + " bytes");
        return ACCEPTED;
    }

    /** Turns a cached file's bytes back into the data to send; null when they can't be read. */
    interface Codec {
        byte[] decode(byte[] data);
    }

    /** Whether a send is pending, and the end of a run over the files. */
    static class Tracker {
        private boolean pending;

        boolean isPending() {
            return pending;
        }

        void clearPending() {
            pending = false;
        }

        void finish() {
            pending = false;
        }
    }
}
