package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.util.Logger;

/**
 * Rebuilds the downloaded list off the main thread, then posts a refresh to the adapter's handler.
 */
class ReloadRunnable implements Runnable {
    final DownloadingAdapter that;

    ReloadRunnable(DownloadingAdapter that) {
        this.that = that;
    }

    @Override
    public void run() {
        // Locks on the list object. Only code that locks the same list is kept out while it is
        // refilled.
        synchronized (that.items) {
            that.items.clear();
            that.items.addAll(DownloadItemTools.loadCompletedVideos(that.context));
            Logger.logDebug("data size:" + that.items.size());
            // drop entries that could not be loaded
            for (int i = 0; i < that.items.size(); i++) {
                if (that.items.get(i) == null) {
                    that.items.remove(i);
                    // Steps back after a removal so the element shifted into index i is checked
                    // too.
                    i--;
                }
            }
        }
        that.handler.post(new NotifyRunnable(this));
    }
}
