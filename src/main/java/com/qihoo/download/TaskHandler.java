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
		
		// Every message must carry a DownloadTask in obj, or this cast fails.
		DownloadTask task = (DownloadTask) msg.obj;
		
		switch (msg.what) {
		case 1:
			manager.dispatchByStatus(task);
			break;
		case 2:
			// Clears this task's queued duplicates; other tasks' messages stay queued.
			manager.handler.removeMessages(2, task);
			manager.notifyPaused(task);
			break;
		case 3: 
			manager.handler.removeMessages(3, task);
			manager.notifyDeleted(task);
			break;
		default:
			break;
		}
	}
}
