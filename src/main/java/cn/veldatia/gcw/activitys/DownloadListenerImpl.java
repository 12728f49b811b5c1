package cn.veldatia.gcw.activitys;

import com.qihoo.download.DownloadTask;
import com.qihoo.download.TaskScheduler;

/**
 * Keeps the main screen's downloaded page current: a status change reloads it, progress and speed
 * redraw it at most once a second.
 */
class DownloadListenerImpl implements TaskScheduler.TaskListener {
    final MainActivity activity;

    DownloadListenerImpl(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(DownloadTask task) {
        // The fragment may not exist yet, so only a created downloaded page is reloaded.
        if (activity.downloadedFragment != null) {
            activity.downloadedFragment.reloadData();
        }
    }

    @Override
    public void onProgress(DownloadTask task) {
        // Progress and speed both go through the activity's refresh instead of a full reload,
        // which would be heavier.
        activity.refreshDownloads();
    }

    @Override
    public void onSpeedChanged(DownloadTask task) {
        activity.refreshDownloads();
    }
}
