/*
 * Stores the value the player passes to onDurationKnown in the view's mVideoIndex field,
 * unchanged.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

class PositionChangeListener implements QMediaPlayer.GetTimeListener{
    final PlayerVideoView videoView;
    PositionChangeListener(PlayerVideoView view){
        this.videoView = view;
    }
    @Override
    public void onDurationKnown(int i) {
        videoView.mVideoIndex = i;
    }
}
