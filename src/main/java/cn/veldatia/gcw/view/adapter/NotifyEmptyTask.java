package cn.veldatia.gcw.view.adapter;

/**
 * Refreshes the list and switches the empty view according to the item count after a load.
 */
class NotifyEmptyTask implements Runnable {

  final LoadFavoritesTask parentTask;

  NotifyEmptyTask(LoadFavoritesTask parent) {
    parentTask = parent;
  }

  @Override
  public void run() {
    parentTask.owner.notifyDataSetChanged();
    if(parentTask.owner.items.size() <= 0) {
      parentTask.owner.loadListener.showLoading();
    } else {
      parentTask.owner.loadListener.hideLoading();
    }
  }

}
