package cn.veldatia.gcw.view.adapter;

/**
 * Applies the refreshed task list on the handler's thread.
 */
class NotifyTasksRunnable implements Runnable {
    final RefreshTasksRunnable owner;

    NotifyTasksRunnable(RefreshTasksRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.that.notifyDataSetChanged();
    }
}
