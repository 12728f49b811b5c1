/*
 * Opens the player for one video when its row is tapped, using the adapter's context to start it.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.VideoPlayActivityNew;
import cn.veldatia.gcw.models.DanceVideo;

class VideoOpenClickListener implements View.OnClickListener {
  final VideoListAdapter adapter;

  final DanceVideo video;

  VideoOpenClickListener(VideoListAdapter adapter, DanceVideo video) {
    this.video = video;
    this.adapter = adapter;
  }
  @Override
  public void onClick(View v) {
    VideoPlayActivityNew.start(adapter.context, video);
  }
}
