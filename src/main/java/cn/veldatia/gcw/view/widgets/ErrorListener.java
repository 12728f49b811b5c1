/*
 * Handles player errors for a PlayerVideoView by marking both the current and target states as
 * error and stopping refreshing. It then forwards the error to the view's error listener if one is
 * set, and always returns true.
 */
package cn.veldatia.gcw.view.widgets;

import android.view.View;

import com.qihoo.qplayer.QMediaPlayer;

class ErrorListener implements QMediaPlayer.ErrorListener {
    final PlayerVideoView videoView;

    ErrorListener(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public boolean onError(QMediaPlayer mp, int framework_err, Object impl_err) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onError", "......");
        // Setting the target state as well stops SurfaceCallback from restarting playback, because
        // it starts playback only when the target state is playing.
        this.videoView.mCurrentState = PlayerVideoView.STATE_ERROR;
        this.videoView.mTargetState = PlayerVideoView.STATE_ERROR;
        this.videoView.stopRefreshing();
        if (this.videoView.mOnErrorListener != null) {
            // A surface error is not forwarded; instead the view is hidden and shown again.
            if (framework_err == QMediaPlayer.ErrorCodes.surface) {
                this.videoView.setVisibility(View.GONE);
                this.videoView.setVisibility(View.VISIBLE);
            } else {
                this.videoView.mOnErrorListener.onError(mp, framework_err, impl_err);
            }
        }
        return true;
    }
}
