package cn.veldatia.gcw.view.adapter;

/**
 * Posted by ReloadRunnable, it replaces the contents of the DownloadingAdapter's list in place
 * with the loaded videos and redraws every row.
 */
class NotifyRunnable implements Runnable {
    final ReloadRunnable owner;

    NotifyRunnable(ReloadRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.that.items.clear();
        owner.that.items.addAll(owner.loaded);
        owner.that.notifyDataSetChanged();
    }
}
