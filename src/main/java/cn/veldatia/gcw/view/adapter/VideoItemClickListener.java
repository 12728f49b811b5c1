/*
 * Forwards a tap on a related-video row to the owning VideoPlayAdapter's VideoClickListener, with
 * the DanceVideo captured at bind time. The listener is read at click time, so one set after
 * binding still applies, and a null listener is ignored.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.models.DanceVideo;

class VideoItemClickListener implements View.OnClickListener {
    final VideoPlayAdapter owner;
    final DanceVideo video;

    VideoItemClickListener(VideoPlayAdapter owner, DanceVideo video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onVideoClick(video);
        }
    }
}
