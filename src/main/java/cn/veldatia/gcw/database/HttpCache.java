/*
 * Wraps a DiskCache in the app cache folder as a process-wide text cache. init builds the single
 * instance, put stores the UTF-8 bytes with the current time and a lifetime, and get returns the
 * text only while it has not expired.
 */
package cn.veldatia.gcw.database;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;
import java.nio.charset.Charset;

public class HttpCache {
    private static HttpCache instance;
    private DiskCache cache;

    /**
     * Returns null until init has been called.
     */
    public static HttpCache getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new HttpCache(context);
    }

    public HttpCache(Context context) {
        File file = new File(context.getCacheDir(), "httpCache");
        // ensure file exists before open
        file.mkdirs();
        cache = new DiskCache(file);
        cache.open();
    }

    public void put(String key, String entity) {
        // The default lifetime is a quarter of a day, which is six hours.
        put(key, entity, DateUtils.DAY_IN_MILLIS / 4);
    }

    public void put(String key, String entity, long ttl) {
        CacheStore.CacheEntry value = new CacheStore.CacheEntry();
        value.timestamp = System.currentTimeMillis();
        value.data = entity.getBytes(Charset.forName("UTF-8"));
        value.ttl = ttl;
        cache.put(key, value);
    }

    public String get(String key) {
        CacheStore.CacheEntry entry = cache.get(key);
        // Expired entries read as missing here, but they stay on disk.
        if (entry != null && !entry.isExpired()) {
            return new String(entry.data, Charset.forName("UTF-8"));
        }
        return null;
    }
}
