package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.util.Logger;

import java.util.List;

/**
 * Reads the downloaded list off the main thread, then posts it to the adapter's handler, which
 * puts it in the adapter's list and refreshes.
 */
class ReloadRunnable implements Runnable {
    final DownloadingAdapter that;
    List<DanceVideo> loaded;

    ReloadRunnable(DownloadingAdapter that) {
        this.that = that;
    }

    @Override
    public void run() {
        // Read into a list of its own: the adapter's list changes only on the handler's thread,
        // where its rows are bound.
        List<DanceVideo> videos = DownloadItemTools.loadCompletedVideos(that.context);
        Logger.logDebug("data size:" + videos.size());
        // drop entries that could not be loaded
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i) == null) {
                videos.remove(i);
                // Steps back after a removal so the element shifted into index i is checked
                // too.
                i--;
            }
        }
        loaded = videos;
        that.handler.post(new NotifyRunnable(this));
    }
}
