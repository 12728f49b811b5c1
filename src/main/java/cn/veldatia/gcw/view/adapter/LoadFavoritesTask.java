package cn.veldatia.gcw.view.adapter;

import cn.veldatia.gcw.database.FavoriteStore;

/**
 * Refills the owner's items from the store and hands the UI refresh to the owner's handler.
 */
class LoadFavoritesTask implements Runnable {

  final FavoriteVideoAdapter owner;

  LoadFavoritesTask(FavoriteVideoAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.items.clear();
    owner.items.addAll(FavoriteStore.loadAll());
    // Posted to the handler so the adapter is notified on the thread that created it.
    owner.handler.post(new NotifyEmptyTask(this));
  }

}
