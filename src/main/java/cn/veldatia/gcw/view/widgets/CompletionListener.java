/*
 * Bridges player completion into PlayerVideoView by writing its state fields and using its player
 * directly, so it relies on those fields being reachable from this package.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

/**
 * On completion, marks both states completed, stops the player and clears the surface before
 * notifying the view's listener.
 */
class CompletionListener implements QMediaPlayer.CompletionListener{
    final PlayerVideoView videoView;
    CompletionListener(PlayerVideoView view){
        this.videoView = view;
    }
    @Override
    public void onCompletion(QMediaPlayer qMediaPlayer) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onCompletion", "......");
        videoView.mCurrentState = PlayerVideoView.STATE_COMPLETED;
        videoView.mTargetState = PlayerVideoView.STATE_COMPLETED;
        videoView.mMediaPlayer.stop();
        QMediaPlayer.cleanSurface();
        videoView.stopRefreshing();
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onCompletion", "UMENG onEventEnd: playTime");
        // The view's own listener runs last, after the player is stopped, so it already sees both
        // states as completed.
        if (videoView.mOnCompletionListener != null)
            videoView.mOnCompletionListener.onCompletion(qMediaPlayer);
    }
}
