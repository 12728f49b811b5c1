/*
 * Keeps a list of TaskListener objects and passes task changes out to them, while subclasses
 * decide which tasks run and how many. The start, stop and delete helpers ignore null and call the
 * task's own mark method, so for a FileDownloadTask they also start or cancel its threads.
 */
package com.qihoo.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for schedulers that also receive task callbacks and pass task changes on to listeners.
 */
public abstract class TaskScheduler implements DownloadListener {
    //监听的列表
    protected List<TaskListener> listeners;
    //并行数
    protected int maxCount;


    /**
     * The list is created here; the null checks below only matter if a subclass sets it to null.
     */
    public TaskScheduler() {
        listeners = new ArrayList<>();
    }
    //底层实现的抽象方法
    public abstract DownloadTask getTask();

    public abstract DownloadTask findTask(Object obj);
    //获得运行的数目
    protected abstract int getRunningCount();
    //获得等待的运行的数目
    protected abstract int getWaitingCount();
    //开始所有
    protected abstract void startAll();
    //停止所有任务
    protected abstract void stopAll();
    protected abstract void pauseAll();
    //删除所有任务
    protected abstract void deleteAll();

    /**
     * 开始任务，改变下载任务的状态为开始
     * @param task
     */
    protected void startTask(DownloadTask task) {
        // A null task is ignored; for a FileDownloadTask markStarted also calls onStartDownload.
        if (task != null) {
            task.markStarted();
        }
    }

    /**
     * 停止任务，改变下载任务的状态为停止
     * @param task
     */
    protected void stopTask(DownloadTask task) {
        if (task != null) {
            task.markStopped();
        }
    }

    /**
     * 删除任务，改变下载任务的状态为已删除
     * @param task
     */
    protected void deleteTask(DownloadTask task) {
        if (task != null) {
            task.markDeleted();
        }
    }
    //回调
    public interface TaskListener {

        void onStatusChanged(DownloadTask task);

        void onProgress(DownloadTask task);

        void onSpeedChanged(DownloadTask task);
    }
    //添加监听
    public void addListener(TaskListener listener) {
        // Duplicates are detected with equals, so the same listener added twice is notified once.
        if (listeners != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    return;
                }
                listeners.add(listener);
            }
        }
    }
    //移除监听
    public void removeListener(TaskListener listener) {
        if (listeners != null) {
            synchronized (listeners) {
                // Only the first equal entry is removed; an absent listener is ignored.
                int index = listeners.indexOf(listener);
                if (index > -1) {
                    listeners.remove(index);
                }
            }
        }
    }
    //通知开始下载和暂停
    protected void notifyStatusChanged(DownloadTask task) {
        if (listeners != null) {
            // Listeners are called while the list is locked, so another thread adding or removing
            // a listener waits until all have been notified.
            synchronized (listeners) {
                for (TaskListener l : listeners) {
                    l.onStatusChanged(task);
                }
            }
        }
    }

    protected void notifyProgress(DownloadTask task) {
        if (listeners != null) {
            synchronized (listeners) {
                for (TaskListener l : listeners) {
                    l.onProgress(task);
                }
            }
        }
    }

    protected void notifySpeedChanged(DownloadTask task) {
        if (listeners != null) {
            synchronized (listeners) {
                for (TaskListener l : listeners) {
                    l.onSpeedChanged(task);
                }
            }
        }
    }


}
