/*
 * Runs on the looper given at construction. On message code 1, which scheduleReset posts, it calls
 * the monitor's reset.
 */
package com.qihoo.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SpeedHandler extends Handler {  
	
	final SpeedMonitor speedMonitor;
	
	SpeedHandler(SpeedMonitor monitor, Looper looper) {
		super(looper);
		speedMonitor = monitor;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (msg.what == 1) {
			speedMonitor.reset();
		}
	}
}
