/*
 * Forwards buffering-progress callbacks from the media player to the buffer listener held by the
 * owning PlayerVideoView, and does nothing when that listener is unset.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

class BufferUpdateListener implements QMediaPlayer.BufferingUpdateListener {
    final PlayerVideoView videoView;

    BufferUpdateListener(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public void onBufferingUpdate(QMediaPlayer mp, int percent) {
        if (this.videoView.mOnBufferListener != null) {
            this.videoView.mOnBufferListener.onBufferingUpdate(mp, percent);
        }
    }
}
