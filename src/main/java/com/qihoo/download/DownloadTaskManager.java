/*
 * Keeps download tasks in two lists. allTasks holds tasks still being worked on and pendingTasks
 * holds finished ones, and idle tasks in allTasks are started while fewer than maxCount are
 * downloading. Task callbacks for status, progress and speed are posted to a TaskHandler on the
 * main looper. Those messages come back as dispatchByStatus, notifyProgress or notifySpeedChanged
 * on the main thread. Stop, delete, error and completion each end in scheduleNext, which pulls in
 * the next idle task. Every list change locks on the list itself.
 */
package com.qihoo.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 仅管理下载队列，当前下载数量没有达到最大数量时，会自动轮询下载；
 * 
 */
public abstract class DownloadTaskManager extends TaskScheduler {
	
    private static final String TAG = "BaseDownloadTaskManager";
    private static final int MAX_DOWNLOAD_COUNT = 5;
    
    /**
     * What codes of the messages that TaskHandler reads.
     */
    static final int MSG_STATUS = 1, MSG_PROGRESS = 2, MSG_SPEED = 3;
    private static final long PROGRESS_INTERVAL_MS = 500;
	
	/**
	 * Bound to the main looper, so every status, progress and speed message is handled on the main
	 * thread.
	 */
	protected Handler handler = new TaskHandler(this, Looper.getMainLooper()); 
    
    protected ArrayList<DownloadTask> allTasks; 
    protected ArrayList<DownloadTask> pendingTasks;

    /**
     * Starts at 0, so the first onProgress call posts at once.
     */
    private long lastProgressTime; 

	public DownloadTaskManager(Context context) { 
		// This is the cap that scheduleNext checks against countDownloading.
		maxCount = MAX_DOWNLOAD_COUNT;
        allTasks = new ArrayList<DownloadTask>();
        pendingTasks = new ArrayList<DownloadTask>();
    }

    @Override
	public int getRunningCount() {
		// Counts every task in allTasks, idle or stopped ones included; countDownloading counts
		// only those downloading.
		return allTasks == null ? 0 : allTasks.size();
	}

	@Override
	public int getWaitingCount() {
		return pendingTasks == null ? 0 : pendingTasks.size();
	}
 
    public List<DownloadTask> getAllTasks() {
        return allTasks;
    }
 
    public List<DownloadTask> getPendingTasks() {
        return pendingTasks;
    }
 
	protected void addTask(DownloadTask task) {
		if (task != null) {
			// A finished task is recorded in pendingTasks as well as in allTasks below.
			if (task.isFinished()) {
				synchronized (pendingTasks) {
					pendingTasks.add(task);
				}
			}
			// Routes the task's onStatusChanged, onProgress and onSpeedChanged callbacks to this
			// manager.
			task.setObserver(this); 
			
			synchronized (allTasks) {
				allTasks.add(task);
			}
		}
	}
  
    @Override
	public void startTask(DownloadTask task) {  
		// Unknown tasks and tasks already downloading are ignored, so repeated calls don't restart
		// a download.
		if (!containsTask(task) || task.isDownloading()) {
			return;
		}
  
		// 状态 10 以外的任务先置为空闲
		if (task.getStatus() != 10) {  
			task.markIdle();
			notifyStatusChanged(task);
		}
  
		// The passed task is not started directly: scheduleNext starts the first idle task in
		// allTasks, which may be an earlier one, and only when a slot is free.
		scheduleNext();
    }
  
    @Override
	public void stopTask(DownloadTask task) {
		//暂停任务，不放入 pendingTasks
		if (containsTask(task)) {
			// The stopped task stays in allTasks, and its freed slot is offered to the next idle
			// task.
			super.stopTask(task);
			notifyStatusChanged(task);
			scheduleNext();
		}
    }

    public void cancelTask(DownloadTask task){
    	if (containsTask(task)) {
			// Same as stopTask but without a status notification for the cancelled task.
			super.stopTask(task);
			scheduleNext();
		}
    }
    
    @Override
	public void deleteTask(DownloadTask task) { 
		if (containsTask(task)) {
			super.deleteTask(task);
			// A finished task only loses its pendingTasks entry and frees no slot. An unfinished
			// one leaves allTasks and its slot is refilled.
			if (task.isFinished()) {
				removeFromList(pendingTasks, task);
				notifyStatusChanged(task);
			} else {  
				removeFromList(allTasks, task);
				notifyStatusChanged(task);
				scheduleNext();
			}
		}
    } 

	public boolean isDownloading(){
    	boolean isDownloading = false;
    	for(DownloadTask task : allTasks) {
    		if(task.isDownloading()){
    			isDownloading = true;
    			break;
    		}
    	}
    	return isDownloading;
    }
  
    @Override
	public void startAll() { 
    	Log.d(TAG, "task.size = " + pendingTasks.size());
    	
		// The lock is reentrant, so the nested locks taken by containsTask and scheduleNext
		// succeed. With seven idle tasks, the first five calls each start one; later calls find
		// five downloading and start none.
		synchronized(allTasks) {
	    	int size = allTasks.size();
	    	for (int i = 0; i < size; i++) {
	    		startTask(allTasks.get(i));
			} 
		}
    }

    @Override
	public void stopAll() {
        synchronized (allTasks) {
        	int size = allTasks.size();
        	for (int i = 0; i < size; i++) {
				// No scheduleNext here, so the loop starts nothing new.
				super.stopTask(allTasks.get(i));
				notifyStatusChanged(allTasks.get(i));
			}
        }
    }

    /** 删除 allTasks 中的全部任务并清空列表 */
    @Override
    protected void pauseAll() {
    	// Deletes every task in allTasks through TaskScheduler and empties the list, without
    	// notifications or scheduling.
    	releaseList(allTasks); 
    }
    
    /** 删除 pendingTasks 中的全部任务并清空列表 */
    @Override
    protected void deleteAll() {
    	releaseList(pendingTasks);
    }
    
    /**
     * Calls the superclass deleteTask, not this class's override, so the list is not changed
     * during the loop. It is then cleared in one step.
     */
    private void releaseList(ArrayList<DownloadTask> list) {
        synchronized (list) {
        	int size = list.size();
        	for (int i = 0; i < size; i++) {
				super.deleteTask(list.get(i));
			} 
        	list.clear();
		}
    }
      
    /**
     * allTasks is searched first, so a task held in both lists resolves to its allTasks entry.
     * Null yields null.
     */
    protected DownloadTask findTaskInLists(Object obj){
    	DownloadTask found = null;
    	if (obj != null) {
    		synchronized (allTasks) { 
    			found = searchList(obj, allTasks); 
    		}
    		if (found == null) {
    			synchronized(pendingTasks) {
	    			found = searchList(obj, pendingTasks);
    			}
    		}
    	}
    	return found;
    }

    protected DownloadTask searchList(Object obj, ArrayList<DownloadTask> list) { 
    	DownloadTask found = null;  
    	synchronized(list) {
	        int index = indexOf(obj, list);
	        if (index >= 0 && index < list.size()) {
	            found = list.get(index); 
	        }
    	}
        return found;
    }

    public int indexOf(Object obj, ArrayList<DownloadTask> list) {
        int index = -1; 
        if (obj != null) {
        	synchronized(list) { 
	            int size = list.size();
	            for (int i = 0; i < size; i++) {
					// Matching uses the element's equals with obj, not identity.
					if (list.get(i).equals(obj)) {
						index = i;
						break;
					}
				}
        	}
        }
        return index;
    }

    public boolean containsTask(Object obj) {
        return obj != null && findTaskInLists(obj) != null;
    }

    /**
     * Starts at most one task per call. With 3 downloading and maxCount 5, one idle task starts,
     * giving 4.
     */
    protected void scheduleNext() { 
        int downloadingCount = countDownloading();
        if (downloadingCount < maxCount) { 
            DownloadTask task = findNextReadyTask();
            if (task != null) { 
    			super.startTask(task); 
    			notifyStatusChanged(task); 
    		}
        } 
    }
    
    private int countDownloading() {
    	int count = 0;
    	if (allTasks != null) {
    		synchronized(allTasks) {
		    	for (DownloadTask task : allTasks) {
		    		count = task.isDownloading() ? count + 1 : count;
		    	} 
    		}
    	}
    	Log.e(TAG, "downloading task count: " + count);
    	return count; 
    }
    
    /**
     * 返回 allTasks 中第一个空闲任务，没有则返回 null
     */
    protected DownloadTask findNextReadyTask() { 
    	DownloadTask found = null; 
    	synchronized(allTasks) {
	    	for (DownloadTask task : allTasks) {
	    		if (task.isIdle()) {
	    			found = task;
	    			break;
	    		} 
	    	} 
    	}
        return found;
    }

	/**
	 * Completed tasks leave allTasks, which frees a download slot for scheduleNext.
	 */
	public void moveToPending(DownloadTask task) {
		removeFromList(allTasks, task);
		pendingTasks.add(task); 
		notifyStatusChanged(task);
		
		scheduleNext(); 
	} 

	public void onTaskError(DownloadTask task) { 
		Log.d(TAG, "onTaskError error: " + task.errorCode); 
		
        notifyStatusChanged(task);
        
        scheduleNext();
	}

	@Override
	public void onStatusChanged(DownloadTask task) { 
		postMessage(MSG_STATUS, task);
	}

	@Override
	public void onProgress(DownloadTask task) { 
		// lastProgressTime is shared by all tasks, so at most one progress message goes out per
		// 500 ms and other tasks' updates in that window are dropped. With calls at 0, 300 and 600
		// ms after a post, only the one at 600 posts.
		if (System.currentTimeMillis() - lastProgressTime >= PROGRESS_INTERVAL_MS) {
			postMessageDelayed(MSG_PROGRESS, task, 0);
			
			lastProgressTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onSpeedChanged(DownloadTask task) { 
		postMessage(MSG_SPEED, task); 
	}

	private void postMessage(int what, Object obj) {
		postMessageDelayed(what, obj, 0);
	}
	
	/**
	 * A delay of 0 or less sends at once; every caller here passes 0.
	 */
	private void postMessageDelayed(int what, Object obj, long delay) {
		Message msg = handler.obtainMessage(what);
		msg.obj = obj;
		if (delay > 0) {
			handler.sendMessageDelayed(msg, delay);
		} else {
			handler.sendMessage(msg);
		} 
	}
	
	/**
	 * Reached from TaskHandler on the main thread. Error and completion both lead to scheduleNext.
	 */
	protected void dispatchByStatus(DownloadTask task) {
		switch (task.getStatus()) {
		case 50: //下载出错
			onTaskError(task);
			break;
		case 60: //下载完成，移入 pendingTasks
            moveToPending(task); 
			break;
		default: //其他状态
			notifyStatusChanged(task); 
			break;
		}
	}
 
    private void removeFromList(ArrayList<DownloadTask> list, DownloadTask task) {  
    	// The size is checked again under the lock, since another thread may empty the list in
    	// between.
    	if (list != null && list.size() > 0) {
    		synchronized (list) {
    			if (list.size() > 0) {
    				list.remove(task);
    			}
    		}
    	} 
    }
}
