/*
 * Keeps one app-wide video download queue on top of DownloadTaskManager. getInstance creates the
 * manager once and, on every call, reads the "disable_download" preference again into the
 * DownloadConfig that each new task gets as its network monitor. addTask creates a DownloadTask,
 * and persistTask stores it in the database and queues it only when containsTask does not report
 * it. Queuing and cancelling each also start a thread that updates the stored record. Speed and
 * progress totals are summed over allTasks.
 */
package cn.veldatia.gcw.network.download;

import android.content.Context;

import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.util.PrefsHelper;

import com.qihoo.download.DownloadTaskManager;
import com.qihoo.download.task.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager extends DownloadTaskManager implements DownloadTaskListener {

    /**
     * Created by the first getInstance call with the context passed then; contexts passed on later
     * calls are not used.
     */
    private static DownloadManager instance;
    Context context;
    protected DownloadConfig config;
    /**
     * Source of the "disable_download" flag read by the constructor and by getInstance.
     */
    private PrefsHelper prefs;

    @Override
    public com.qihoo.download.DownloadTask findTask(Object o) {
        return findVideoTask(o);
    }

    private DownloadManager(Context context) {

        super(context);
        this.context = context;

        config = new DownloadConfig(context);
        prefs = new PrefsHelper(context);
        // Downloads over the mobile network stay disabled unless "disable_download" is stored as
        // false, because the preference defaults to true.
        config.setMobileNetworkAllowed(!prefs.getBoolean("disable_download", true));
    }

    public static DownloadManager getInstance(Context context) {

        if (instance == null) {
            instance = new DownloadManager(context);
        }
        // The settings switch is read again on each use, so a change applies without a restart.
        instance.setEnabled(!instance.prefs.getBoolean("disable_download", true));

        return instance;
    }

    @Override
    public com.qihoo.download.DownloadTask getTask() {
        return null;
    }

    /**
     * The same context is used both to build the task and to save it. The returned task is the new
     * object even when persistTask skipped it.
     */
    public com.qihoo.download.DownloadTask addTask(VideoDownloadInfo info, Context context) {
        DownloadTask task = createTask(info, context);

        persistTask(context, task);
        return task;
    }

    public DownloadTask createTask(VideoDownloadInfo info, Context context) {
        return new DownloadTask(info, context);
    }

    public void persistTask(Context context, DownloadTask task) {

        // When containsTask reports the task as present, nothing is saved or queued.
        if (!containsTask(task)) {
            task.setNetworkMonitor(config);
            DownloadItemTools.saveTask(context, task);
            // This is the overridden addTask, which also starts an AddTaskRunnable, so the task is
            // saved here and again on a background thread.
            addTask(task);
        }
    }

    public List<DownloadTask> getDownloadingTasks() {
        List<DownloadTask> downloading = new ArrayList<DownloadTask>();
        // Casts every entry, so allTasks must hold only this package's DownloadTask.
        for (com.qihoo.download.DownloadTask task : this.allTasks) {
            downloading.add((DownloadTask) task);
        }
        return downloading;
    }

    /**
     * 删除下载任务
     */
    public void removeTask(DownloadTask task) {

        // Null is ignored. markCanceled sets the task's cancelled flag before the task is
        // cancelled and deleted.
        if (task != null) {

            // The flag is set first, so the task already reports isCanceled while it is cancelled
            // and deleted. The cancelTask override also starts a RemoveTaskRunnable to refresh the
            // stored record.
            task.markCanceled();
            cancelTask(task);
            super.deleteTask(task);
        }
    }

    /**
     * Does nothing when config is null.
     */
    private void setEnabled(boolean enabled) {
        if (config != null) {
            config.setMobileNetworkAllowed(enabled);
        }
    }

    public void resumeAll() {
        startAll();
    }

    /**
     * Searches only pendingTasks, holding its lock during the search; a null query returns null
     * without locking.
     */
    public DownloadTask findCachedTask(Object query) {
        if (query == null) {
            return null;
        }
        synchronized (pendingTasks) {
            return (DownloadTask) searchList(query, pendingTasks);
        }
    }

    public DownloadTask findVideoTask(Object query) {

        if (query == null) {
            return null;
        } else {
            return (DownloadTask) super.findTaskInLists(query);
        }
    }

    /**
     * Adds getSpeed over allTasks; for example, tasks at 100 and 250 give 350.
     */
    public long getTotalSpeed() {
        long speed = 0;
        for (com.qihoo.download.DownloadTask task : this.allTasks) {
            speed += task.getSpeed();
        }
        return speed;
    }

    /**
     * Adds each task's start offset; for example, 1024 and 2048 give 3072.
     */
    public long getTotalProgress() {
        long totalProgress = 0;
        for (com.qihoo.download.DownloadTask task : this.allTasks) {
            totalProgress += task.getStartOffset();
        }
        return totalProgress;
    }

    /**
     * 清除缓存队列
     */
    public void clearAll() {
        // Only the in-memory lists are emptied; the tasks are not cancelled and their stored
        // records are left as they are.
        pendingTasks.clear();
        allTasks.clear();
    }

    @Override
    public void onTaskChanged(com.qihoo.download.DownloadTask task) {

    }

    public com.qihoo.download.DownloadTask getTask(Object o) {
        return null;
    }

    @Override
    protected void addTask(com.qihoo.download.DownloadTask task) {
        super.addTask(task);

        // The database write runs on a new thread after the superclass has queued the task.
        new Thread(new AddTaskRunnable(this, task)).start();
    }


    @Override
    public void cancelTask(com.qihoo.download.DownloadTask task) {
        super.cancelTask(task);

        // The stored record is refreshed on a new thread after the superclass cancel returns.
        new Thread(new RemoveTaskRunnable(this, task)).start();
    }
}
