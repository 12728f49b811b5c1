/*
 * Copies the video width and height into the PlayerVideoView on each size change, reading them
 * from the player rather than from the callback arguments. Unlike PreparedListener, it does not
 * resize the surface holder.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

class VideoSizeListener implements QMediaPlayer.VideoSizeChangedListener {
    final PlayerVideoView videoView;

    VideoSizeListener(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public void onVideoSizeChanged(QMediaPlayer mp, int width, int height) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onVideoSizeChanged", " width=" + width + ", height=" + height);
        this.videoView.mVideoWidth = mp.getVideoWidth();
        this.videoView.mVideoHeight = mp.getVideoHeight();
    }
}
