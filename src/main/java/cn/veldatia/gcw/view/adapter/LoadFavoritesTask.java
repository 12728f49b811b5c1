package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.database.FavoriteStore;
import cn.veldatia.gcw.models.DanceVideo;

import java.util.List;

/**
 * Reads the favourites from the store and hands the refill of the owner's items and the UI
 * refresh to the owner's handler.
 */
class LoadFavoritesTask implements Runnable {

  final FavoriteVideoAdapter owner;
  List<DanceVideo> loaded;

  LoadFavoritesTask(FavoriteVideoAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    loaded = FavoriteStore.loadAll();
    // Posted to the handler so the items change and the adapter is notified on the thread that
    // created it and binds the rows.
    owner.handler.post(new NotifyEmptyTask(this));
  }

}
