/*
 * Handles the end of a seek. It notifies each registered seek listener, then either clears the
 * view's seeking flag or starts the pending seek stored in mSeekPosition, where 0 means nothing is
 * pending.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

import java.util.Iterator;

class SeekCompleteListener implements QMediaPlayer.SeekCompleteListener {
    final PlayerVideoView videoView;

    SeekCompleteListener(PlayerVideoView playerVideoView) {
        this.videoView = playerVideoView;
    }

    @Override
    public void onSeekComplete(QMediaPlayer mp) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onSeekComplete", "......");
        try {
            if (this.videoView.mSeekListeners != null && this.videoView.mSeekListeners.size() > 0) {
                for (Iterator iterator = this.videoView.mSeekListeners.iterator(); iterator.hasNext(); ) {
                    QMediaPlayer.SeekCompleteListener listener = (QMediaPlayer.SeekCompleteListener) iterator.next();
                    listener.onSeekComplete(mp);
                }
            }
            // mSeeking stays true while a pending seek runs and is cleared only when a completion
            // finds nothing pending.
            if (this.videoView.mSeekPosition == 0) {
                this.videoView.mSeeking = false;
                return;
            }
            // a seek requested while the previous one was running is performed now
            int position = this.videoView.mSeekPosition;
            this.videoView.mSeekPosition = 0;
            this.videoView.mMediaPlayer.seekTo(position);
        } catch (Exception e) {
            // If a listener throws, the exception is printed and the pending seek is neither
            // started nor cleared.
            e.printStackTrace();
        }
    }
}
