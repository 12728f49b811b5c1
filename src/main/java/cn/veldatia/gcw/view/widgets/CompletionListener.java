package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

/**
 * On completion, marks both states as 5, stops the player and clears the surface before notifying
 * the view's listener.
 */
class CompletionListener implements QMediaPlayer.d{
    final PlayerVideoView videoView;
    CompletionListener(PlayerVideoView view){
        this.videoView = view;
    }
    @Override
    public void b(QMediaPlayer qMediaPlayer) {
        com.qihoo.qplayer.a.e.a("QihooVideoView", "onCompletion", "......");
        videoView.mCurrentState = 5;
        videoView.mTargetState = 5;
        videoView.mMediaPlayer.stop();
        QMediaPlayer.cleanSurface();
        // Stops position refreshing so no updates follow completion.
        videoView.stopRefreshing();
        com.qihoo.qplayer.a.e.a("QihooVideoView", "onCompletion", "UMENG onEventEnd: playTime");
        if (videoView.mOnCompletionListener != null)
            videoView.mOnCompletionListener.b(qMediaPlayer);
    }
}
