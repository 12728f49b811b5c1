/*
 * Runs once the player has prepared a source. It records the video size, starts playback, restores
 * a saved position, notifies the view's prepared listener, and pauses again if the view is not
 * visible.
 */
package cn.veldatia.gcw.view.widgets;

import android.view.View;

import com.qihoo.qplayer.QMediaPlayer;

class PreparedListener implements QMediaPlayer.PreparedListener {
    final PlayerVideoView videoView;

    PreparedListener(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public void onPrepared(QMediaPlayer mp) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mPreparedListener", "onPrepared.........");
        this.videoView.mCurrentState = PlayerVideoView.STATE_PREPARED;
        this.videoView.mVideoWidth = mp.getVideoWidth();
        this.videoView.mVideoHeight = mp.getVideoHeight();
        // If either dimension is zero, the surface size is not fixed here, and VideoSizeListener
        // later updates only the fields without resizing the holder.
        if (this.videoView.mVideoWidth != 0 && this.videoView.mVideoHeight != 0) {
            com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mPreparedListener", "Video size: " + this.videoView.mVideoWidth + "/" + this.videoView.mVideoHeight);
            this.videoView.getHolder().setFixedSize(this.videoView.mVideoWidth, this.videoView.mVideoHeight);
        }
        // Playback starts before the seek, so the seek to mSavedPosition acts on a running player.
        // A saved position of 0 or less means playback starts from the beginning.
        this.videoView.startPlayback();
        // Any exception from seeking is printed and swallowed, so the listener call and the
        // visibility check below still run.
        try {
            if (this.videoView.mSavedPosition > 0) {
                com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mPreparedListener", "onPrepared mBackupPosition >0 & mBackupPosition = " + this.videoView.mSavedPosition);
                this.videoView.mMediaPlayer.seekTo(this.videoView.mSavedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.videoView.mOnPreparedListener != null) {
            this.videoView.mOnPreparedListener.onPrepared(mp);
        }
        // Pausing right after starting means a hidden view still reaches the prepared state but
        // does not keep playing.
        if (this.videoView.getVisibility() != View.VISIBLE) {
            this.videoView.pause();
        }
    }
}
