/*
 * Passes each player info event to the view's own info listener when one is set, then logs the
 * event serialized to JSON whether or not a listener exists.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.util.Logger;

class InfoForwardListener implements QMediaPlayer.InfoListener{
    final PlayerVideoView videoView;
    InfoForwardListener(PlayerVideoView view){
        this.videoView = view;
    }
    @Override
    public void onInfo(QMediaPlayer qMediaPlayer, Object o) {
        if (videoView.mOnInfoListener != null)
            videoView.mOnInfoListener.onInfo(qMediaPlayer, o);
        Logger.logError(JsonUtils.toJson(o));

    }
}
