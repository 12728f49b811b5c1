/*
 * Declares a keyed store of byte payloads, each with a write time and a lifetime; an entry counts
 * as expired once its timestamp plus ttl falls before the current clock.
 */
package cn.veldatia.gcw.database;

import android.text.format.DateUtils;

public interface CacheStore {
    class CacheEntry {

        public static final long DEFAULT_TTL = DateUtils.HOUR_IN_MILLIS * 6;
        public long timestamp;

        public long ttl = DEFAULT_TTL;

        public byte[] data;

        public boolean isExpired() {
            // Example: with timestamp 1000 and ttl 500, the entry is still live at 1500 and
            // expired from 1501 on.
            return timestamp + ttl < System.currentTimeMillis();
        }
    }

    void put(String key, CacheEntry entry);

    CacheEntry get(String key);

    void clear();

    void remove(String key);
}
