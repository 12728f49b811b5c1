package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

/**
 * Only stores the new size; the surface size set on prepare is not changed here.
 */
class VideoSizeListener implements QMediaPlayer.j {
    final PlayerVideoView videoView;

    VideoSizeListener(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public void a(QMediaPlayer mp, int width, int height) {
        com.qihoo.qplayer.a.e.a("QihooVideoView", "onVideoSizeChanged", " width=" + width + ", height=" + height);
        this.videoView.mVideoWidth = mp.getVideoWidth();
        this.videoView.mVideoHeight = mp.getVideoHeight();
    }
}
