/*
 * Shows the favourite videos from FavoriteStore in the selectable list, with praise and play
 * counts in each row's info area. loadData starts a background read, and a task posted to the
 * adapter's handler puts the result into items. deleteSelected removes the checked rows from the
 * store and the list, clears the selection and then reloads.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.FavoriteStore;
import cn.veldatia.gcw.models.DanceVideo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteVideoAdapter extends SelectableVideoAdapter {

   public FavoriteVideoAdapter(Context context) {
      super(context);
   }

   @Override
   public void loadData() {
      // Created if absent so the posted task has a list to clear and refill.
      if(items == null) {
         items = new ArrayList<>();
      }
      // The store is read on a background thread; a posted task then replaces the list and
      // refreshes the UI.
      new Thread(new LoadFavoritesTask(this)).start();
   }

   @Override
   protected void bindVideo(VideoViewHolder holder, DanceVideo video) {
      holder.setCustomText(R.id.download_praise_number, String.valueOf(video.zan_num));
      holder.setCustomText(R.id.download_play_number, String.valueOf(video.play_num));
   }

   @Override
   protected View createInfoView() {
      return LayoutInflater.from(context).inflate(R.layout.video_praise_play_info, null);
   }

   @Override
   public void deleteSelected() {
      List<DanceVideo> needRemovedVideos = new ArrayList<>();
      // Items are only collected here and removed after the loop, because removing by index inside
      // it would shift later indices: with selection [1, 3], dropping index 1 first would make
      // index 3 name the old fifth item.
      for(int index : selectedPositions) {
         FavoriteStore.remove(String.valueOf(items.get(index).id));
         needRemovedVideos.add(items.get(index));
      }
      items.removeAll(needRemovedVideos);
      notifyDataSetChanged();
      selectedPositions.clear();
      if(selectionListener != null) {
         selectionListener.onSelectionChanged(selectedPositions);
      }
      loadData();
   }

}
