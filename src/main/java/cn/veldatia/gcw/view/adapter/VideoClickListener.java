/*
 * Starts playback for the video bound to a DanceVideoAdapter row, passing its id, source link and
 * source portal to VideoPlayActivityNew with the adapter's context.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.VideoPlayActivityNew;
import cn.veldatia.gcw.models.DanceVideo;

class VideoClickListener implements View.OnClickListener {
    final DanceVideoAdapter that;
    final DanceVideo video;

    VideoClickListener(DanceVideoAdapter that, DanceVideo video) {
        this.that = that;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        VideoPlayActivityNew.startWithSource(that.context,video.id,video.src_link,video.src_portal);
    }
}
