package cn.veldatia.gcw.view.adapter;

/**
 * Puts the loaded favourites in the list, refreshes it and switches the empty view according to the item count after a load.
 */
class NotifyEmptyTask implements Runnable {

  final LoadFavoritesTask parentTask;

  NotifyEmptyTask(LoadFavoritesTask parent) {
    parentTask = parent;
  }

  @Override
  public void run() {
    parentTask.owner.items.clear();
    parentTask.owner.items.addAll(parentTask.loaded);
    parentTask.owner.notifyDataSetChanged();
    if(parentTask.owner.items.size() <= 0) {
      parentTask.owner.loadListener.showLoading();
    } else {
      parentTask.owner.loadListener.hideLoading();
    }
  }

}
