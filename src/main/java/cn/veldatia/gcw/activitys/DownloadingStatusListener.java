package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.Logger;

import com.qihoo.download.a_2;
import com.qihoo.download.b_2;

/**
 * Callback a reloads the whole list; b and c only refresh the rows already shown.
 */
class DownloadingStatusListener implements b_2.a_2 {
    final DownloadingVideoActivity activity;

    DownloadingStatusListener(DownloadingVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 downloadTask) {
        Logger.logDebug("onDownload Status Changed");
        activity.listFragment.reloadList();
    }

    @Override
    public void b(a_2 downloadTask) {
        activity.listFragment.refreshList();
    }

    @Override
    public void c(a_2 downloadTask) {
        activity.listFragment.refreshList();
    }
}
