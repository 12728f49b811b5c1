/*
 * Handles the on-screen back arrow the same way onKeyUp handles the Back key: in fullscreen it
 * only leaves fullscreen, otherwise it finishes the activity.
 */
package cn.veldatia.gcw.activitys;

import android.view.View;

import cn.veldatia.gcw.view.widgets.VideoControllerView;

class PlayerBackClickListener implements VideoControllerView.OnBackListener {
    final VideoPlayActivityNew activity;

    PlayerBackClickListener(final VideoPlayActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick(View v) {
        if (activity.fullscreen) {
            activity.toggleFullscreen();
        } else {
            activity.finish();
        }
    }
}
