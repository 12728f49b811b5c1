/*
 * Opens DownloadingVideoActivity from the adapter's context when the header row that
 * DownloadingAdapter binds is tapped.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.DownloadingVideoActivity;

class DownloadingClickListener implements View.OnClickListener {
    final DownloadingAdapter that;

    DownloadingClickListener(DownloadingAdapter that) {
        this.that = that;
    }

    @Override
    public void onClick(View v) {
        DownloadingVideoActivity.start(that.context);
    }
}
