/*
 * Handles a tap on a selectable row. In selection mode it flips the row's checkbox, which fires
 * the SelectionChangeListener bound to that row and so updates the selected positions; otherwise
 * it opens the player for the row's video.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.VideoPlayActivityNew;
import cn.veldatia.gcw.models.DanceVideo;

class SelectableItemClickListener implements View.OnClickListener {
  final SelectableVideoAdapter adapter;
  final SelectableVideoAdapter.VideoViewHolder holder;
  final DanceVideo video;

  SelectableItemClickListener(SelectableVideoAdapter adapter, SelectableVideoAdapter.VideoViewHolder holder, DanceVideo video) {
    this.adapter = adapter;
    this.holder = holder;
    this.video = video;
  }
  @Override
  public void onClick(View v) {
    if(adapter.selectionMode) {
      holder.checkBox.setChecked(!holder.checkBox.isChecked());
    } else {
      VideoPlayActivityNew.start(adapter.context, video);
    }
  }

}
