/*
 * Writes every entry as three little-endian 8-byte numbers (timestamp, ttl, data length) followed
 * by the data bytes. get reads them back in the same order. Each public entry method locks the
 * instance, so on one instance a get never overlaps a put. Any file that fails to write or read is
 * deleted, and the next get finds nothing.
 */
package cn.veldatia.gcw.database;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One file an entry under the given directory: the timestamp, the ttl and the data.
 * The file name is the hash of the key.
 */
public class DiskCache implements CacheStore {
    private final File root;

    public DiskCache(File root) {
        this.root = root;
    }

    /**
     * Call this before storing. Until the directory exists, put's file can't be opened, and the
     * entry is dropped.
     */
    public void open() {
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        try {
            FileOutputStream out = new FileOutputStream(fileFor(key));
            try {
                writeLong(out, entry.timestamp);
                writeLong(out, entry.ttl);
                writeLong(out, entry.data.length);
                out.write(entry.data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Removing the file means a half-written entry is never read back as a short or
            // garbled one.
            fileFor(key).delete();
        }
    }

    @Override
    public synchronized CacheEntry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                CacheEntry entry = new CacheEntry();
                entry.timestamp = readLong(in);
                entry.ttl = readLong(in);
                // The stored length says how many data bytes follow. A file cut short makes
                // readBytes throw EOFException, and the catch below deletes it.
                entry.data = readBytes(in, (int) readLong(in));
                return entry;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void clear() {
        // listFiles returns null when the directory is missing, and then nothing is removed.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    private File fileFor(String key) {
        return new File(root, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    /**
     * Writes the lowest byte first. For example, 258 (0x0102) is written as 02 01 followed by six
     * zero bytes.
     */
    public static void writeLong(OutputStream os, long n) throws IOException {
        for (int shift = 0; shift < 64; shift += 8) {
            os.write((byte) (n >>> shift));
        }
    }

    public static long readLong(InputStream is) throws IOException {
        long n = 0;
        for (int shift = 0; shift < 64; shift += 8) {
            // Masking with 0xFF before shifting keeps each byte unsigned, so bytes of 0x80 and
            // above don't spread sign bits into the higher ones.
            n |= ((long) read(is) & 0xFF) << shift;
        }
        return n;
    }

    /**
     * Stores the string as its UTF-8 byte length followed by those bytes; readString reverses
     * this.
     */
    public static void writeString(OutputStream os, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        writeLong(os, b.length);
        os.write(b, 0, b.length);
    }

    public static String readString(InputStream is) throws IOException {
        return new String(readBytes(is, (int) readLong(is)), "UTF-8");
    }

    private static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] b = new byte[length];
        int pos = 0;
        // A single read may return fewer bytes than asked for, so this loops until the buffer is
        // full.
        while (pos < length) {
            int count = in.read(b, pos, length - pos);
            if (count == -1) {
                throw new EOFException();
            }
            pos += count;
        }
        return b;
    }

    private static int read(InputStream is) throws IOException {
        int b = is.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }
}
