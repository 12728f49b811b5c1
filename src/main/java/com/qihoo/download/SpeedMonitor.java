/*
 * Estimates download speed from the running byte total. updateSpeed takes a sample when over 500
 * ms have passed, stores it in a five-slot ring and returns the ring's average. Each sample
 * reposts a delayed code-1 message to a SpeedHandler; if no new sample comes within 3000 ms, reset
 * zeroes everything and tells the listener. The handler takes the constructing thread's looper, so
 * the monitor must be built on a thread that has one.
 */
package com.qihoo.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Random;

/**
 * 估算一段时间内的下载速度
 **/
public class SpeedMonitor {
    private long lastSampleTime;
    private long lastBytes;
    private int speed;

    private static final int SAMPLE_INTERVAL_MS = 500;
    private static final int RESET_DELAY_MS = 3000;

    protected Handler handler; // 用于延时重置速度
    protected int[] tmpSpeeds;
    private SpeedListener listener;
    private int sampleIndex = 0;
    private final int sampleCount;

    public SpeedMonitor() {
    	sampleCount = 1;
    	handler = new SpeedHandler(this, Looper.myLooper());
    	tmpSpeeds = new int[5];
    }

    /**
     * 计算一段时间内下载速度--
     * 当前时间与上次样本时间间隔，如果大于SAMPLE_INTERVAL_MS，将会马上启动新的样本计算-
     * 
     * @param allRead 当前已下载的总字节数
     * @return 平均速度（Byte / s）
     */
    public int updateSpeed(long allRead) { 
        long duration = System.currentTimeMillis() - lastSampleTime;
        if (duration > SAMPLE_INTERVAL_MS) {
        	// On the first call lastBytes is 0 and is set to allRead, so the first sample is 0
        	// rather than the whole total.
        	if (lastBytes == 0) {
        		lastBytes = allRead;
        	}
            // 计算样本（Byte / s）
        	addSample((int) ((allRead - lastBytes) * 1000L / duration), true);
            // The average covers all five slots, unfilled zeros included: a single 1000 B/s sample
            // yields 200. max clamps negative results to 0.
            speed = Math.max(0, average(tmpSpeeds));

            // 重新开始监听速度
            lastSampleTime = System.currentTimeMillis();
            lastBytes = allRead;
            
            // 准备重置环绕采样统计
            scheduleReset();
        }
        return speed;
    }

    private int average(int[] samples) {
    	int aveValue = 0;
    	for (int i = 0; i < samples.length; i++) {
    		aveValue += samples[i];
		}
    	// Integer division truncates toward zero.
    	return aveValue / samples.length;
    }

    private void addSample(int aveSpeed, boolean round) {
        // sampleIndex控制环绕采样的索引和重置对象
    	int index = sampleIndex++ % tmpSpeeds.length;

        // From 2 up, as aveSpeed/2 must be positive for nextInt.
        if (round && aveSpeed > 1) {
            Random rnd = new Random();
            // Adds a random change between -aveSpeed/4 and +aveSpeed/4.
            int jitter = aveSpeed / 4 - rnd.nextInt(aveSpeed / 2);
            aveSpeed += jitter;
        }

        // The ring overwrites the oldest slot: the sixth sample lands at index 0.
        tmpSpeeds[index] = aveSpeed;
    }

    /**
     * 一段时间没有重置样本，将会归零，模拟下载速度为0
     */
    private void scheduleReset() {
        if (handler != null) {
            // Drops any pending reset, so reset fires 3000 ms after the latest sample only.
            handler.removeMessages(1);
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, RESET_DELAY_MS);
        }
    }

    /**
     * 重置后的数据 归为0
     */
    final void reset() {
        // Runs on the handler's looper thread. A fresh array restarts the average from zeros.
        tmpSpeeds = new int[5];
        sampleIndex = 0;
        speed = 0;

        if (listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public interface SpeedListener {
        public void onSpeedChanged(int bps);
    }
}
