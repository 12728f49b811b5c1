/*
 * A player info listener whose only effect is to log each event object, serialized to JSON, at
 * debug level.
 */
package cn.veldatia.gcw.view.widgets;

import com.qihoo.qplayer.QMediaPlayer;

import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.util.Logger;

class InfoLogListener implements QMediaPlayer.InfoListener{
    final VideoControllerView owner;
    InfoLogListener(VideoControllerView vcView){
        this.owner=vcView;
    }
    @Override
    public void onInfo(QMediaPlayer qMediaPlayer, Object o) {
        Logger.logDebug(JsonUtils.toJson(o));
    }
}
