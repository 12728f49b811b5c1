package com.qihoo.qplayer;

import android.text.TextUtils;

import com.qihoo.qplayer.util.AgreementUtil;
import com.qihoo.qplayer.util.Logger;
import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.httpservices.AsyncRequest;

/**
 * Handles the result of an xstm request for one player and writes the player's state fields
 * directly.
 */
class XstmDataListener implements AsyncRequest.OnRecivedDataListener {
		final QihooMediaPlayer player;

		XstmDataListener(QihooMediaPlayer player) {
			this.player = player;
		}

		@Override
		public void OnRecivedData(AsyncRequest request, Object result) {
			Logger.debug("QihooMediaPlayer", "OnRecivedData", "......");
			XstmInfo xstmInfo = (XstmInfo) result;
			if (xstmInfo != null && (!TextUtils.isEmpty(xstmInfo.vid) || !TextUtils.isEmpty(xstmInfo.xstm))) {
				// When a vid is present, the result is only reported through onInfo. No data
				// source is set and the state is not changed.
				if (!TextUtils.isEmpty(xstmInfo.vid)) {
					if (player.mOnInfoListener != null) {
						player.mOnInfoListener.onInfo(player, xstmInfo.toJSONSring());
					}
				} else if (!TextUtils.isEmpty(xstmInfo.xstm)) {
					String xstmStr = xstmInfo.xstm;
					Logger.debug("QihooMediaPlayer", "OnRecivedData", "xstmStr = " + xstmStr);
					String json = AgreementUtil.generateXSTMJSON(xstmStr);
					player.internalSetDataSource(json);
					// A return of 0 from prepareAsync(0) is treated as failure: it sets Error and
					// calls onError(player, ErrorCodes.request, 0). Any other value means Preparing.
					int ret = player.prepareAsync(0);
					if (ret == 0) {
						player.mStates = QMediaPlayer.PlayerState.Error;
						if (player.mOnErrorListener != null) {
							player.mOnErrorListener.onError(player, QMediaPlayer.ErrorCodes.request, 0);
						}
					} else {
						player.mStates = QMediaPlayer.PlayerState.Preparing;
					}

					// onInfo is sent after the state has been updated, so listeners see the new
					// state.
					if (player.mOnInfoListener != null) {
						player.mOnInfoListener.onInfo(player, xstmInfo.toJSONSring());
					}
				}
			} else {
				// A null result, or one with neither vid nor xstm, is handled like a failed
				// request: stop, set Error, then call onError(player, ErrorCodes.request, 0).
				Logger.error("QihooMediaPlayer", "OnRecivedData",
						new IllegalArgumentException("xstmInfo is empty"));
				player.stop();
				player.mStates = QMediaPlayer.PlayerState.Error;
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(player, QMediaPlayer.ErrorCodes.request, 0);
				}
			}
		}
	}
