/*
 * Tracks the video surface for PlayerVideoView. Size changes are stored on the view, and the
 * holder is attached to the player once the view reports the surface ready. Destroying the surface
 * detaches the display and zeroes the stored size. On a size change, playback starts and a pending
 * seek is reapplied only when a player exists, playing is the target, the state is not error, the
 * surface is ready and mUse3G is false. Otherwise a player in the error state may be recovered.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.view.SurfaceHolder;

import com.qihoo.qplayer.QMediaPlayer;

import cn.veldatia.gcw.util.NetworkUtils;

class SurfaceCallback implements SurfaceHolder.Callback {
    final PlayerVideoView videoView;

    SurfaceCallback(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mCallback", "surfaceDestroyed......");
        QMediaPlayer.detachDisplay();
        this.videoView.mSurfaceHeight = 0;
        this.videoView.mSurfaceWidth = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mCallback", "surfaceCreated.....");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        boolean canStart = true;
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mCallback", "surfaceChanged.....");
        this.videoView.mSurfaceHeight = h;
        this.videoView.mSurfaceWidth = w;
        if (this.videoView.isSurfaceReady()) {
            QMediaPlayer.setDisplay(holder);
        }
        // Playback starts only when the target state is playing and the current state is not the
        // error state.
        if (!(this.videoView.mTargetState == PlayerVideoView.STATE_PLAYING && this.videoView.mCurrentState != PlayerVideoView.STATE_ERROR)) {
            canStart = false;
        }
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "mCallback", "surfaceChanged, mTargetState:" + this.videoView.mTargetState);
        // This branch is taken on any missing precondition, including when mMediaPlayer is null;
        // only a player in Error is recovered.
        if (this.videoView.mMediaPlayer == null || !canStart || !this.videoView.isSurfaceReady() || this.videoView.mUse3G) {
            if (this.videoView.mMediaPlayer != null && this.videoView.mMediaPlayer.getState() == QMediaPlayer.PlayerState.Error) {
                Context context = this.videoView.getContext();
                // Recovery is tried only when the network is available and mUse3G is false;
                // otherwise the player is left in its error state.
                if (NetworkUtils.isNetworkAvailable(context) && !this.videoView.mUse3G) {
                    this.videoView.recover();
                    return;
                }
                return;
            }
            return;
        }
        this.videoView.startPlayback();
        // A non-zero mSeekPosition is applied after playback starts, and 0 means no pending seek,
        // the same convention SeekCompleteListener uses.
        if (this.videoView.mSeekPosition != 0) {
            this.videoView.seekTo(this.videoView.mSeekPosition);
        }
    }
}
