/*
 * Runs on the looper passed in, which the manager gives as the main looper, and maps message codes
 * to manager calls. Status goes to dispatchByStatus; progress and speed first drop that task's
 * still-queued duplicates, then notify.
 */
package com.qihoo.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskHandler extends Handler {  
	
	final DownloadTaskManager manager;
	
	TaskHandler(DownloadTaskManager base, Looper looper) {
		super(looper);
		manager = base;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Each of the three codes carries the task as obj.
		DownloadTask task = (DownloadTask) msg.obj;
		
		switch (msg.what) {
		case DownloadTaskManager.MSG_STATUS:
			manager.dispatchByStatus(task);
			break;
		case DownloadTaskManager.MSG_PROGRESS:
			// Clears this task's queued duplicates; other tasks' messages stay queued.
			manager.handler.removeMessages(DownloadTaskManager.MSG_PROGRESS, task);
			manager.notifyProgress(task);
			break;
		case DownloadTaskManager.MSG_SPEED: 
			// As with progress, a burst of speed messages for one task collapses into one
			// notification.
			manager.handler.removeMessages(DownloadTaskManager.MSG_SPEED, task);
			manager.notifySpeedChanged(task);
			break;
		default:
			break;
		}
	}
}
