/*
 * Forwards taps on the downloaded screen's right title button to toggleEditMode, which flips edit
 * mode and relabels the edit button.
 */
package cn.veldatia.gcw.activitys;

import android.view.View;

class DownloadedEditClickListener implements View.OnClickListener {
    final DownloadedVideoActivity activity;

    DownloadedEditClickListener(final DownloadedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEditMode();
    }
}
