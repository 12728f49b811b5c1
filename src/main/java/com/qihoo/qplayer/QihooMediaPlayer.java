package com.qihoo.qplayer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.qplayer.util.AgreementUtil;
import com.qihoo.qplayer.util.CrackChecker;
import com.qihoo.qplayer.util.Logger;
import com.qihoo.xstmcrack.httpservices.AsyncRequest;
import com.qihoo.xstmcrack.httpservices.XstmRequest;

import java.io.IOException;
import java.util.Map;

/**
 * 支持xstm协议和json协议的播放器
 */
public class QihooMediaPlayer extends QMediaPlayer {

	private final static String CLASS_NAME = "QihooMediaPlayer";

	/**
	 * Holds the pending resolution request. It is set in xstmPrepareAsync and cleared only by
	 * stop.
	 */
	private XstmRequest mRequest = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	public QihooMediaPlayer(Context context) {
		super(context);
		Logger.debug(CLASS_NAME, "QihooMediaPlayer", "QihooMediaPlayer......");
	}

	public QihooMediaPlayer(Context context, Object key) {
		super(context, key);
		Logger.debug(CLASS_NAME, "QihooMediaPlayer", "QihooMediaPlayer......");
	}
	
	
	/**
	 * 已过期。
	 * @param context
	 *            应用程序上下文
	 * @param isLogMode 是否是日志模式
	 */
	@Deprecated
	public QihooMediaPlayer(Context context, boolean isLogMode) {
		super(context, isLogMode);
		Logger.debug(CLASS_NAME, "QihooMediaPlayer", "QihooMediaPlayer......");
	}

	/**
	 * 设置数据源
	 * 
	 * @param path
	 *            xstm协议，json协议，http/s地址
	 */
	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		Logger.debug(CLASS_NAME, "setDataSource", "path = " + path);
		super.setDataSource(path);
	}

	@Override
	public void setDataSource(String path, Map<String, String> headers)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		Logger.debug(CLASS_NAME, "setDataSource", "path = " + path + " headers = " + headers);
		super.setDataSource(path, headers);
	}

	/**
	 * 准备播放
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		Logger.debug(CLASS_NAME, "prepareAsync", "prepareAsync......");
		// Routing reads the inherited mPath; an empty path, or one that doesn't match, goes to the
		// parent's prepareAsync.
		if (!TextUtils.isEmpty(mPath) && AgreementUtil.isXSTMUrl(mPath)) {
			xstmPrepareAsync();
		} else {
			super.prepareAsync();
		}
	}

	/**
	 * 处理xstm协议
	 */
	private void xstmPrepareAsync() {
		Logger.debug(CLASS_NAME, "xstmPrepareAsync", "xstmPrepareAsync......");
		// When there is no context or the check fails, the player is stopped, moved to Error, and
		// reported through onError(this, ErrorCodes.request, 0). Nothing is thrown.
		if (mContext == null || !CrackChecker.checkCondition(mContext)) {
			Logger.debug(CLASS_NAME, "xstmPrepareAsync", "crack initial condition dissatisfy");
			stop();
			mStates = PlayerState.Error;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ErrorCodes.request, 0);
			}
		} else {
			// Only the Initialized or Stopped state may start a request. Any other state throws
			// IllegalStateException with the state name as its message.
			if ((mStates != PlayerState.Initialized)
					&& (mStates != PlayerState.Stopped)) {
				Logger.error(CLASS_NAME, "xstmPrepareAsync",
						new IllegalStateException(mStates.toString()));
				throw new IllegalStateException(mStates.toString());
			}
			// The request runs on a pool executor, the player Preparing meanwhile. Its result comes
			// back through mRecievedDataListener, which sets the real data source.
			mRequest = new XstmRequest(mContext, "", "", "play");
			mRequest.setOnRecivedDataListener(mRecievedDataListener);
			mRequest.executeOnPoolExecutor(mPath);
			mStates = PlayerState.Preparing;
		}
	}

	/**
	 * One listener per player, created with the instance and holding a reference back to this
	 * player so it can set the source and fire callbacks.
	 */
	AsyncRequest.OnRecivedDataListener mRecievedDataListener = new XstmDataListener(this);

	/**
	 * 停止播放
	 */
	@Override
	public void stop() throws IllegalStateException {
		Logger.debug(CLASS_NAME, "stop", ".....");
		if (mRequest != null) {
			// cancel(true) asks the request to stop and may interrupt it. The listener is then
			// cleared and the reference dropped, so the next xstm prepare creates a fresh request.
			mRequest.cancel(true);
			mRequest.setOnRecivedDataListener(null);
			mRequest = null;
		}
		super.stop();
	}
}
