/*
 * Routes the player controller's fullscreen button to toggleFullscreen, the same method that
 * rotation and the Back key use.
 */
package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.view.widgets.VideoControllerView;

class FullscreenToggleListener implements VideoControllerView.OnControlsListener {
    final VideoPlayActivityNew activity;

    FullscreenToggleListener(final VideoPlayActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFullScreenClick() {
        activity.toggleFullscreen();
    }
}
