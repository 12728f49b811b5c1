/*
 * Reads a cache file whole, decodes it with the sender's codec and hands the bytes to the sender's
 * send; a null decode counts as result 1. An ACCEPTED result clears the tracker's pending flag
 * when it is set. c calls the tracker's finish, and a does nothing.
 */
package app.cache;

import com.app.stream.IoUtils;

import java.io.File;
import java.io.FileInputStream;

class CacheFileListener implements com.umeng.a.v.b {
    final CacheSender sender;

    CacheFileListener(CacheSender sender) {
        this.sender = sender;
    }

    @Override
    public boolean b(File file) {
        FileInputStream stream = null;
        try {
            byte[] data;
            try {
                stream = new FileInputStream(file);
                data = IoUtils.readAll(stream);
            } finally {
                // Closed in finally, before decoding, so the file is released even when reading
                // throws.
                IoUtils.closeQuietly(stream);
            }

            data = this.sender.codec.decode(data);
            int result;
            if (data == null) {
                result = 1;
            } else {
                result = this.sender.send(data);
            }
            if ((result == CacheSender.ACCEPTED) && (this.sender.tracker.isPending())) {
                this.sender.tracker.clearPending();
            }
            // True when alwaysAccept is set or the result is anything but 1; any exception,
            // including a read failure, gives false.
            return this.sender.alwaysAccept || result != 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void c(File file) {
        this.sender.tracker.finish();
    }

    @Override
    public void a(File file) {
    }
}
