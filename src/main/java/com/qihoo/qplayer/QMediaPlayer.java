/*
 * Wraps a native player behind a Java state machine (PlayerState) that decides which calls reach
 * the native methods and which are ignored or rejected. The expected order is construct,
 * setDataSource, prepareAsync, wait for onPrepared, start/pause/seekTo/stop, then reset or
 * release. The source is only stored by setDataSource and is turned into a JSON string at prepare
 * time. Native events arrive through postEventFromNative and are queued on EventHandler, which
 * calls back into prepared, completion, error and the other event methods, and these notify the
 * listeners. Audio output is an AudioTrack built here at the native side's request, handed back to
 * it and kept in step with start, pause and stop. A stream error with the network up seeks back to
 * the saved position and defers start/pause until that seek completes.
 */
package com.qihoo.qplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.qihoo.qplayer.util.AgreementUtil;
import com.qihoo.qplayer.util.CommonLibLoader;
import com.qihoo.qplayer.util.LibUtils;
import com.qihoo.qplayer.util.Logger;
import com.qihoo.qplayer.util.NetworkUtils;

/**
 * mStates and mIsSeeking are read and written both by public calls and by EventHandler on its
 * looper; apart from the synchronized event methods, nothing here coordinates threads.
 */
public class QMediaPlayer {
	private static final String CLASS_NAME = "QMediaPlayer";
	protected Context mContext;
	private final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	/**
	 * True from the moment seekTo issues a native seek until seekComplete or error clears it.
	 * While true, getCurrentPosition reports the seek target and further seekTo calls are dropped.
	 */
	private boolean mIsSeeking = false;
	private String mJsonStr = "";
	/**
	 * Internal error kinds passed to error(); they are not the values listeners see. error() maps
	 * them to ErrorCodes, and, for example, ERROR_SURFACE (2) is reported as ErrorCodes.surface
	 * (4).
	 */
	private static final int ERROR_REQUEST = 0;
	private static final int ERROR_STREAM = 1;
	private static final int ERROR_SURFACE = 2;
	private static final int ERROR_LOCK_SURFACE = 3;

	/**
	 * Values delivered as the what argument of ErrorListener.onError. A request or stream error
	 * while NetworkUtils reports no network is reported as lockSurface, not as request or stream.
	 */
	public static class ErrorCodes {
		public static final int request = 0;
		public static final int stream = 1;
		public static final int lockSurface = 3;
		public static final int surface = 4;
		public static final int extraOne = 5;
		public static final int extraTwo = 6;

	}

	/**
	 * Set by reload() and cleared by seekComplete, error and reset; while it is true, start() and
	 * pause() only record mTargetStates.
	 */
	private boolean mReloading = false;

	/**
	 * Null until the native side posts MEDIA_AUDIO_OPEN. Every audio helper checks for null, so
	 * playback calls made before that point leave audio untouched.
	 */
	private AudioTrack mAudio = null;

	/**
	 * Either mPath or mSegments describes the source; internalPrepareAsync uses mPath whenever it
	 * is non-empty and falls back to mSegments otherwise.
	 */
	protected String mPath;
	private Map<String, String> mHeaders;
	private String[] mSegments;
	/**
	 * Index into mSegments, checked by setDataSource to lie in 0..length-1.
	 */
	private int mOffset;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            android 程序上下文
	 */
	public QMediaPlayer(Context context) {
		// The library preload, run when chooseLibPath returns true, happens before any native
		// method of this constructor is called.
		if (LibUtils.chooseLibPath(context, ""))
			CommonLibLoader.preload();
		// The handler must exist before native_setup, because postEventFromNative drops any event
		// that arrives while mEventHandler is null.
		createEventHandler();

		boolean isUseOpenGL;

		// motorola 设备和 X909 单独处理，不启用 OpenGL 渲染
		if (!"motorola".equals(Build.MANUFACTURER)
				&& !Build.MODEL.equals("X909")) {
			isUseOpenGL = true;
		} else {
			isUseOpenGL = false;
		}

		native_setrender(isUseOpenGL);

		// The weak reference given here is the object the native side passes back as
		// qmediaplayer_ref; postEventFromNative unwraps it and drops the event once the player has
		// been collected.
		native_setup(new WeakReference<QMediaPlayer>(this));
		// Only the application context is kept; error() uses it to check whether the network is
		// available.
		mContext = context.getApplicationContext();
		mStates = PlayerState.Idle;

		// The image format is a static field, so constructing any player resets it for all of
		// them.
		setSurfaceImageFormat(ImageFormat.RGB_565);
	}

	/**
	 * 构造器，不初始化底层播放器
	 * 
	 * @param context
	 *            android 程序上下文
	 */
	@Deprecated
	public QMediaPlayer(Context context, Object obj) {
		// No native player is set up here, so mNativeContext keeps its default 0 and EventHandler
		// ignores every message for this instance.
		createEventHandler();
		mContext = context.getApplicationContext();
		mStates = PlayerState.Idle;
		setSurfaceImageFormat(ImageFormat.RGB_565);
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            android 程序上下文
	 * @param enableOpenGL
	 *            是否启用 OpenGL 渲染
	 */
	@Deprecated
	public QMediaPlayer(Context context, boolean enableOpenGL) {
		if (LibUtils.chooseLibPath(context, ""))
			CommonLibLoader.preload();
		Logger.debug(CLASS_NAME, "QMediaPlayer", "enableOpenGL = "
				+ enableOpenGL);
		createEventHandler();

		// enableOpenGL true still falls back to non-OpenGL rendering on the same excluded devices
		// as the main constructor.
		if (enableOpenGL) {
			if (!"motorola".equals(Build.MANUFACTURER)
					&& !Build.MODEL.equals("X909")) {
				native_setrender(true);
			} else {
				native_setrender(false);
			}
		} else {
			native_setrender(false);
		}

		native_setup(new WeakReference<QMediaPlayer>(this));
		mContext = context.getApplicationContext();
		mStates = PlayerState.Idle;

		setSurfaceImageFormat(ImageFormat.RGB_565);
	}

	/**
	 * 初始化函数
	 */
	public static void staticInit() {
		int version = Build.VERSION.SDK_INT;
		Logger.debug(CLASS_NAME, "static", "version = " + version);

		// Only the SDK level carries a value; the three string arguments are passed as empty
		// strings.
		native_init("", "", "", version);
	}

	/**
	 * 获取设备是否支持播放器
	 * 
	 * @return true 支持播放
	 */
	public static boolean isSupport() {
		return LibUtils.isArmv6Supported();
	}

	/**
	 * 处理底层回传的事件消息
	 */
	private class EventHandler extends Handler {
		/**
		 * Runs on the looper chosen in createEventHandler, so every listener callback reached from
		 * a native event arrives on that thread.
		 */
		private static final String TAG = "EventHandler";
		QMediaPlayer player = null;

		public EventHandler(Looper looper, QMediaPlayer player) {
			super(looper);
			this.player = player;
		}

		@Override
		public void handleMessage(Message msg) // handles messages from C code
		{
			Logger.debug(TAG, "handleMessage", "msg what is " + msg.what);
			// A zero native context means no native player is attached to this instance, and
			// queued events for it are discarded.
			if (player.mNativeContext == 0) {
				Logger.debug(TAG, "handleMessage",
						"mediaplayer went away with unhandled events");
				return;
			}

			switch (msg.what) {
			case MEDIA_PREPARED:
				Logger.debug(TAG, "handleMessage", "MEDIA_PREPARED。");
				prepared();
				break;
			case MEDIA_PLAYBACK_COMPLETE:
				Logger.debug(TAG, "handleMessage", "MEDIA_PLAYBACK_COMPLETE。");
				completion();
				break;
			case MEDIA_BUFFERING_UPDATE:
				Logger.debug(TAG, "handleMessage", "MEDIA_BUFFERING_UPDATE。");
				bufferingUpdate(msg.arg1, msg.arg2);
				break;
			case MEDIA_SEEK_COMPLETE:
				Logger.debug(TAG, "handleMessage", "MEDIA_SEEK_COMPLETE。");
				seekComplete();
				break;
			case MEDIA_SET_VIDEO_SIZE:
				Logger.debug(TAG, "handleMessage", "MEDIA_SET_VIDEO_SIZE。");
				videoSizeChanged(msg.arg1, msg.arg2);
				break;
			// Buffering begin and end carry no percentage; they are forwarded as 0 and 100 with
			// arg2 as the buffer size.
			case MEDIA_BUFFING_BEGIN:
				Logger.debug(TAG, "handleMessage", "MEDIA_BUFFING_BEGIN。");
				bufferingUpdate(0, msg.arg2);
				break;
			case MEDIA_BUFFING_END:
				Logger.debug(TAG, "handleMessage", "MEDIA_BUFFING_END。");
				bufferingUpdate(100, msg.arg2);
				break;
			case MEDIA_STREAM_END:
				Logger.debug(TAG, "handleMessage", "MEDIA_STREAM_END。 ");
				streamEnd();
				break;
			case MEDIA_STREAM_ERROR:
				Logger.debug(TAG, "handleMessage", "MEDIA_STREAM_ERROR。 "
						+ "msg.arg1 = " + msg.arg1 + ", msg.arg2 = "
						+ msg.arg2);
				// The position is saved before error() runs, because a stream error with the
				// network up triggers reload(), which seeks back to mCurrentMsec.
				mCurrentMsec = getCurrentPosition();
				Logger.debug(TAG, "handleMessage", "MEDIA_STREAM_ERROR。"
						+ "mCurrentMsec = " + mCurrentMsec);
				// Only arg2 and obj reach error(); arg1 is only logged.
				error(ERROR_STREAM, msg.arg2, msg.obj);
				break;
			case MEDIA_SURFACE_ERROR:
				Logger.debug(TAG, "handleMessage", "MEDIA_SURFACE_ERROR。 "
						+ "msg.arg1 = " + msg.arg1 + ", msg.arg2 = "
						+ msg.arg2);
				error(ERROR_SURFACE, msg.arg2, msg.obj);
				break;
			case MEDIA_LOCK_SURFACE_ERROR:
				Logger.debug(TAG, "handleMessage",
						"MEDIA_LOCK_SURFACE_ERROR。 " + "msg.arg1 = "
								+ msg.arg1 + ", msg.arg2 = " + msg.arg2);
				error(ERROR_LOCK_SURFACE, msg.arg2, msg.obj);
				break;
			case MEDIA_AUDIO_OPEN:
				Logger.debug(TAG, "handleMessage", "MEDIA_AUDIO_OPEN。");
				// arg1 is used as the sample rate in Hz and arg2 as the channel count.
				newAudioTrack(msg.arg1, msg.arg2);
				break;
			case MEDIA_AUDIO_FLUSH:
				Logger.debug(TAG, "handleMessage", "MEDIA_AUDIO_FLUSH。");
				audioFlush();
				break;
			case MEDIA_ERROR:
				Logger.debug(TAG, "handleMessage", "MEDIA_ERROR。 " + "msg.arg1 = "
						+ msg.arg1 + ", msg.arg2 = " + msg.arg2);
				error(ERROR_REQUEST, msg.arg2, msg.obj);
				break;
			// MEDIA_INFO is consumed without action, and any code without a case here, such as
			// MEDIA_AUDIO_PAUSE, is ignored.
			case MEDIA_INFO:
				break;
			}

		}
	}

	private EventHandler mEventHandler;

	/**
	 * 创建事件监听
	 */
	private void createEventHandler() {
		// The calling thread's looper is preferred, so a player built on a thread with a looper
		// gets its callbacks there; otherwise the main looper is used. If neither exists the
		// handler stays null and all native events are dropped.
		Looper looper;

		Looper myLooper = Looper.myLooper();
		if (myLooper != null) {
			Logger.debug(CLASS_NAME, "createEventHandler",
					"Use current Thread Looper...");
			looper = myLooper;

			mEventHandler = new EventHandler(looper, this);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				Logger.debug(CLASS_NAME, "createEventHandler",
						"Use Main Thread Looper...");
				mEventHandler = new EventHandler(looper, this);
			} else {
				Logger.error(CLASS_NAME, "createEventHandler",
						"create mEventHandler from null");
				mEventHandler = null;
			}

		}

	}

	/**
	 * 获取视频源当前解码状态，硬件解码或软件解码
	 * 
	 * @return true 为硬解码，false 为软解码
	 */
	public boolean isHardDecoding() {
		return isUseHardware();
	}

	/**
	 * 是否启用硬解码
	 * 
	 * @param enable
	 *            true 为启用，false 为禁用
	 */
	public void enableHardDecode(boolean enable) {
		setHWAccelerate(enable);
	}

	/**
	 * 设置显示
	 * 
	 * @param surfaceHolder
	 *            android 视频窗口
	 */
	public static void setDisplay(SurfaceHolder surfaceHolder) {
		// Acts through a static native call without a player instance. A null holder, or a holder
		// without a surface, is ignored without error.
		Logger.debug(CLASS_NAME, "setDisplay", "surfaceHolder is null = "
				+ (surfaceHolder == null));
		Surface surface;
		if (surfaceHolder != null && surfaceHolder.getSurface() != null) {
			surface = surfaceHolder.getSurface();
			_setVideoSurface(surface);

		}
	}

	public static void detachDisplay() {
	}

	public static void setSurface(Surface surface) {
		Logger.debug(CLASS_NAME, "setSurface", "surface is null = "
				+ (surface == null));
		if (surface != null) {
			// A null surface is ignored and the native side keeps whatever surface it had.
			_setVideoSurface(surface);
		}
	}

	/**
	 * 设置视频源
	 * 
	 * @param context
	 *            android 程序上下文
	 * @param uri
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 */

	public void setDataSource(Context context, Uri uri)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		Logger.debug(CLASS_NAME, "setDataSource", "uri = " + uri);
		setDataSource(context, uri, null);
	}

	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		Logger.debug(CLASS_NAME, "setDataSource", "uri = " + uri
				+ " headers = " + headers);
		String scheme = uri.getScheme();
		// A URI with no scheme or the file scheme is reduced to its path and passed on without
		// headers. Any other scheme keeps the whole URI string together with the headers.
		if (scheme == null || scheme.equals("file")) {
			String path = uri.getPath();
			setDataSource(path);
		} else {
			setDataSource(uri.toString(), headers);
		}
	}

	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		Logger.debug(CLASS_NAME, "setDataSource", "path = " + path);
		setDataSource(path, null);
	}

	public void setDataSource(String path, Map<String, String> headers)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		Logger.debug(CLASS_NAME, "setDataSource", "path = " + path
				+ " headers = " + headers);
		// A null or empty path is rejected before the state check, so this throws even outside
		// Idle.
		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException();
		}

		// Outside Idle the call is logged and ignored: no exception is thrown and the earlier
		// source stays in place.
		if (mStates == PlayerState.Idle) {

			Uri uri = Uri.parse(path);
			// A file-scheme string is stored as its bare path; any other string, including one
			// with no scheme, is stored unchanged.
			if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
				mPath = uri.getPath();
			} else {
				mPath = path;
			}

			// Null headers leave mHeaders as it was, which is null after construction or reset().
			if (headers != null) {
				mHeaders = headers;
			}
			mStates = PlayerState.Initialized;
		} else {

			Logger.debug(CLASS_NAME, "setDataSource", new IllegalStateException(
					mStates.toString()));
		}
	}

	/**
	 * 设置分段视频源
	 * 
	 * @param segments
	 * @throws IllegalArgumentException
	 */
	public void setDataSource(String[] segments, int offset,
			Map<String, String> headers) throws IllegalArgumentException {
		Logger.debug(CLASS_NAME, "setDataSegments", "segments = " + segments[0]
				+ ", offset = " + offset + ", headers = " + headers);
		if (mStates == PlayerState.Idle) {
			if (segments != null && segments.length > 0) {
				// Valid offsets run from 0 to length-1; with three segments, offset 3 or -1 throws
				// IllegalArgumentException.
				if ((segments.length - 1 >= offset) && (offset >= 0)) {
					mSegments = segments;
					mOffset = offset;
					if (headers != null) {
						mHeaders = headers;
					}
					mStates = PlayerState.Initialized;
				} else {
					throw new IllegalArgumentException(
							"offset illegalArgument");
				}
			} else {
				throw new IllegalArgumentException("segments illegal");
			}
		} else {
			// As with the path overload, a call outside Idle is only logged and changes nothing.
			Logger.debug(CLASS_NAME, "setDataSource", new IllegalStateException(
					mStates.toString()));
		}
	}

	public void setDataSource(String[] segments, int offset)
			throws IllegalArgumentException {
		Logger.debug(CLASS_NAME, "setDataSegments", "segments = " + segments[0]
				+ " offset = " + offset);
		setDataSource(segments, offset, null);
	}

	public void setDataSource(String[] segments) throws IllegalArgumentException {
		Logger.debug(CLASS_NAME, "setDataSegments", "segments = " + segments);
		setDataSource(segments, 0, null);
	}

	/**
	 * 配置解码相关参数
	 */
	private native void nativeSetParameter(String key, String jsonStr);

	protected native void nativeSetCacheParams(String key, int value);

	/**
	 * 设置播放文件最大缓存大小
	 */
	public native void setMaxCacheSize(long maxSize);

	private native boolean isUseHardware();

	/**
	 * 配置缓存，解码相关参数
	 */
	protected void internalSetDataSource(String jsonStr) {
		// Path, segments and headers reach the native side only inside this JSON; the array
		// arguments of _setDataSource are passed as null.
		Logger.debug(CLASS_NAME, "internalSetDataSource", "path = " + jsonStr);
		mJsonStr = jsonStr;
		_setDataSource(jsonStr, null, null);
	}

	/**
	 * 异步准备
	 */
	public void prepareAsync() throws IllegalStateException {
		Logger.debug(CLASS_NAME, "prepareAsync", "......");
		// Having no source at all is reported as IllegalArgumentException here, before any state
		// check; state problems surface from internalPrepareAsync as IllegalStateException.
		if (TextUtils.isEmpty(mPath) && mSegments == null) {
			Logger.debug(CLASS_NAME, "prepareAsync",
					new IllegalArgumentException("source path illegalArgument"));
			throw new IllegalArgumentException("source path illegalArgument");
		}

		internalPrepareAsync();

	}

	/**
	 * 生成 JSON 源并开始异步准备
	 */
	private void internalPrepareAsync() throws IllegalStateException {
		// Accepted only from Initialized or Stopped. Every failure path calls stop(), which does
		// nothing in those two states, sets Error and reports ErrorCodes.request with extra 0
		// instead of throwing.
		Logger.debug(CLASS_NAME, "internalPrepareAsync", ".......");
		String jsonStr = "";
		if (mStates == PlayerState.Initialized
				|| mStates == PlayerState.Stopped) {
			try {
				// A non-empty mPath wins even if segments were set earlier.
				if (!TextUtils.isEmpty(mPath)) {
					jsonStr = AgreementUtil.generateJSON(mPath, mHeaders);
				} else {
					if (mSegments != null && mSegments.length > 0) {
						jsonStr = AgreementUtil.generateSegmentJSON(mSegments,
								mOffset, mHeaders);
					} else {
						Logger.error(CLASS_NAME, "internalPrepareAsync",
								"video Path is empty!");
						stop();
						mStates = PlayerState.Error;
						if (mOnErrorListener != null) {
							mOnErrorListener.onError(this,
									ErrorCodes.request, 0);
						}
						return;
					}
				}

			} catch (JSONException e) {
				Logger.error(CLASS_NAME, "internalPrepareAsync",
						"video Path is empty!");
				stop();
				mStates = PlayerState.Error;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ErrorCodes.request, 0);
				}
				return;
			}
			Logger.debug(CLASS_NAME, "internalPrepareAsync", "jsonStr = "
					+ jsonStr);
			if (!TextUtils.isEmpty(jsonStr)) {
				internalSetDataSource(jsonStr);

				// A return of 0 from the native prepareAsync counts as failure and any other value
				// as started. The move from Preparing to Prepared happens later, in prepared(),
				// when MEDIA_PREPARED arrives.
				if (prepareAsync(0) == 0) {
					stop();
					mStates = PlayerState.Error;
					Logger.error(CLASS_NAME, "internalPrepareAsync",
							"prepareAsync error");
					if (mOnErrorListener != null) {
						mOnErrorListener.onError(this, ErrorCodes.request, 0);
					}

				} else {
					mStates = PlayerState.Preparing;
				}
			} else {
				stop();
				mStates = PlayerState.Error;
				if (mOnErrorListener != null) {
					Logger.debug(CLASS_NAME, "internalPrepareAsync",
							new IllegalArgumentException("jsonStr is empty"));
					mOnErrorListener.onError(this, ErrorCodes.request, 0);
				}
			}
		} else {

			Logger.debug(CLASS_NAME, "internalPrepareAsync",
					new IllegalStateException(mStates.toString()));
			throw new IllegalStateException(mStates.toString());
		}

	}

	/**
	 * 开始播放
	 */
	public void start() throws IllegalStateException {
		// During a reload the request is only recorded as the target and is applied by
		// seekComplete. Otherwise it starts from Prepared, Paused or PlaybackCompleted, calling
		// native start before AudioTrack.play. A second start while Started is only logged, and
		// any other state throws.
		Logger.debug(CLASS_NAME, "start", "start............");
		if (mReloading) {
			mTargetStates = PlayerState.Started;
		} else {
			if (mStates == PlayerState.Prepared || mStates == PlayerState.Paused
					|| mStates == PlayerState.PlaybackCompleted) {
				mStates = PlayerState.Started;
				Logger.debug(CLASS_NAME, "start",
						"will Call C start............");
				_start();
				audioPlay();
			} else {
				if (mStates != PlayerState.Started) {

					Logger.debug(CLASS_NAME, "start",
							new IllegalStateException(mStates.toString()));
					throw new IllegalStateException(mStates.toString());
				} else {
					Logger.debug(CLASS_NAME, "start",
							"already  start............");
				}
			}
		}
	}

	/**
	 * 暂停播放器
	 */
	public void pause() throws IllegalStateException {
		// Only Started actually pauses; in Paused or Preparing the call is ignored and records
		// nothing, so a pause during Preparing does not prevent Prepared later. Any other state
		// throws.
		Logger.debug(CLASS_NAME, "pause", "pause............");
		if (mReloading) {
			mTargetStates = PlayerState.Paused;
		} else {
			if (mStates == PlayerState.Started) {
				_pause();
				audioPause();
				mStates = PlayerState.Paused;
			} else {
				if (mStates != PlayerState.Paused
						&& mStates != PlayerState.Preparing) {

					Logger.debug(CLASS_NAME, "pause",
							new IllegalStateException(mStates.toString()));
					throw new IllegalStateException(mStates.toString());
				}

			}
		}

	}

	/**
	 * 停止播放器
	 */
	public void stop() throws IllegalStateException {
		// Stops from Prepared, Started, Paused, PlaybackCompleted and Preparing. Stopped, Idle,
		// Initialized and Error are silent no-ops, which lets the error paths call stop() freely.
		// Only End is left to throw.
		Logger.debug(CLASS_NAME, "stop", "stop............");
		if (mStates == PlayerState.Prepared || mStates == PlayerState.Started
				|| mStates == PlayerState.Paused
				|| mStates == PlayerState.PlaybackCompleted) {
			Logger.debug(CLASS_NAME, "stop", "will call C stop ....");
			_stop();
			audioStop();

			mStates = PlayerState.Stopped;
		} else {
			if (mStates != PlayerState.Stopped && mStates != PlayerState.Idle
					&& mStates != PlayerState.Initialized
					&& mStates != PlayerState.Error) {
				if (mStates != PlayerState.Preparing){

					Logger.debug(CLASS_NAME, "pause",
							new IllegalStateException(mStates.toString()));
					throw new IllegalStateException(mStates.toString());
				} else {
					_stop();
					audioStop();
					mStates = PlayerState.Stopped;
				}
			}
		}

	}

	/**
	 * 直接获取调用C返回的位置
	 * 
	 * @return
	 */
	protected native int nativeGetCurrentPosition();

	/**
	 * 获取当前播放的时间
	 */
	public int getCurrentPosition() {
		int position;
		// Hides the native position while a seek is in flight so callers see the target at once.
		if (mIsSeeking) {
			position = mSeekMsec;
		} else {
			position = nativeGetCurrentPosition();
			// After the seek, a native position still equal to the one read just after issuing it
			// means playback has not moved yet. For example, at 5000 ms seekTo(20000) records
			// 5000, so a later native 5000 is still reported as 20000 until the native side moves
			// on.
			if (position == mSeekLastPos) {
				position = mSeekMsec;
			}
		}
		return position;
	}

	/**
	 * 获取视频头部的附加信息
	 * 
	 * @param path
	 *            视频源
	 * @return
	 */
	protected static native String _getVideoInfo(String path, String options);

	/**
	 * Parses native JSON: a missing duration becomes 0 and a missing fileformat becomes an empty
	 * string. A null native result or malformed JSON yields null instead of throwing.
	 */
	public static VideoInfo getVideoInfo(String path) {
		Logger.debug(CLASS_NAME, "getVideoInfo", "path = " + path);
		String videoInfo = "";
		try {
			videoInfo = _getVideoInfo(path, "");
			if (videoInfo != null) {
				JSONObject jsonObj = new JSONObject(videoInfo);
				int duration = jsonObj.optInt("duration");
				String format = jsonObj.optString("fileformat");

				return new VideoInfo(duration, format);
			} else {
				Logger.warn(CLASS_NAME, "getVideoInfo",
						"native _getVideoInfo return null ");
			}
		} catch (JSONException e) {
			Logger.error(CLASS_NAME, "getVideoInfo", "videoInfoStr = "
					+ videoInfo, e);
		}

		return null;
	}

	/**
	 * 获取视频源宽度
	 * 
	 * @return
	 */
	public native int getVideoWidth();

	/**
	 * 获取视频源高度
	 * 
	 * @return
	 */
	public native int getVideoHeight();

	/**
	 * 获取播放器是否处于播放状态
	 * 
	 * @return true 为播放状态false 为其它状态
	 */
	public boolean isPlaying() {
		// Reads only the Java state, so this is false during a reload, which forces the state to
		// Paused.
		return mStates == PlayerState.Started;
	}

	/**
	 * Allowed from Prepared, Started, Paused and PlaybackCompleted, and any other state throws. A
	 * seek while another is in flight is dropped rather than queued.
	 */
	public void seekTo(int msec) throws IllegalStateException {
		Logger.debug(CLASS_NAME, "seekTo", "msec = " + msec);

		if (mStates == PlayerState.Prepared || mStates == PlayerState.Started
				|| mStates == PlayerState.Paused
				|| mStates == PlayerState.PlaybackCompleted) {
			if (!mIsSeeking) {
				mSeekMsec = msec;
				int total = getDuration();

				// Seeking to or past a known duration skips the native seek: for example, with
				// duration 60000, seekTo(60000) calls onSeekComplete and then onCompletion on the
				// caller's thread and leaves PlaybackCompleted. A duration of 0 or less always
				// takes the native seek.
				if (total > 0 && msec >= total) {
					Logger.debug(CLASS_NAME, "seekTo",
							"msec  > duration ,msec =" + msec + ", duration = "
									+ total);
					mIsSeeking = false;
					if (mOnSeekCompleteListener != null) {
						Logger.debug(CLASS_NAME, "seekTo", "seek Complete");
						mOnSeekCompleteListener.onSeekComplete(this);
					}
					mStates = PlayerState.PlaybackCompleted;
					if (mOnCompletionListener != null) {
						Logger.debug(CLASS_NAME, "seekTo", "play Complete");
						mOnCompletionListener.onCompletion(this);
					}

				} else {
					mIsSeeking = true;
					Logger.debug(CLASS_NAME, "seekTo", "will call C seekto ");
					_seekTo(msec);

					// Sampled right after issuing the seek, for comparison in getCurrentPosition.
					mSeekLastPos = nativeGetCurrentPosition();

				}
			}
		} else {
			Logger.debug(CLASS_NAME, "seekTo", new IllegalStateException(
					mStates.toString()));

			throw new IllegalStateException(mStates.toString());
		}
	}

	/**
	 * 释放播放器
	 * */
	public void release() throws IllegalStateException {
		Logger.debug(CLASS_NAME, "release", "release...........");
		// release() runs once, also from Error. Later calls are only logged.
		if (mStates != PlayerState.End) {
			// stop() runs before the native release, and from Error or Preparing it does not
			// throw. Clearing the listeners means events already queued reach no listener, since
			// every call site checks for null.
			cleanSurface();
			stop();
			_release();
			if (mAudio != null) {
				mAudio.release();
				mAudio = null;
			}

			mOnSeekCompleteListener = null;
			mOnErrorListener = null;
			mOnBufferingUpdateListener = null;
			mOnGetTimeListener = null;
			mOnCompletionListener = null;
			mOnPreparedListener = null;
			mOnVideoSizeChangedListener = null;
			mOnInfoListener = null;

			mStates = PlayerState.End;
		} else {
			Logger.debug(CLASS_NAME, "release", new IllegalStateException(
					mStates.toString()));

		}

	}

	/**
	 * 释放播放资源
	 * */
	public void reset() throws IllegalStateException {
		// Detaches the source but keeps the native player and the listeners, returning to Idle so
		// setDataSource is accepted again. After release() the state is End and the stop() below
		// throws.
		Logger.debug(CLASS_NAME, "reset", "reset begin ...........");
		cleanSurface();
		stop();
		// Queued events from the old source are discarded, so a late MEDIA_PREPARED or error
		// cannot act on the next source.
		mEventHandler.removeCallbacksAndMessages(null);
		mStates = PlayerState.Idle;
		mTargetStates = PlayerState.Idle;
		mIsSeeking = false;
		mReloading = false;
		mSeekMsec = 0;
		mSeekLastPos = 0;
		mCurrentMsec = 0;
		mPath = "";
		mSegments = null;
		mHeaders = null;
		mJsonStr = "";

		Logger.debug(CLASS_NAME, "reset", "reset end ...........");

	}

	/**
	 * 清理资源
	 */
	public static native void cleanSurface();

	/**
	 * 释放视频源Surface
	 */
	private static native void detachSurface();

	/**
	 * 获取缓存大小
	 */
	protected native int nativeGetBufferredPosition();

	/**
	 * 获取缓存大小
	 * @return
	 */
	public int getBufferredPosition() {
		return nativeGetBufferredPosition();
	}

	/**
	 * 播放器当前播放状态
	 * */
	public static enum PlayerState {
		/** 空闲状态 */
		Idle,
		/** 初始化状态 */
		Initialized,
		/** 异步准备 */
		Preparing,
		/** 准备完成 */
		Prepared,
		/** 开始播放 */
		Started,
		/** 暂停播放 */
		Paused,
		/** 停止播放 */
		Stopped,
		/** 播放完成 */
		PlaybackCompleted,
		/** 错误状态 */
		Error,
		/** 已释放 */
		End,
	}

	/**
	 * Written only by the Java code in this class; the native player's own state is never read
	 * back.
	 */
	protected PlayerState mStates;
	/**
	 * 播放器将要转换到的目标的状态
	 */
	protected PlayerState mTargetStates;
	/**
	 * EventHandler uses 0 in this field to mean that no native player is attached.
	 */
	private int mNativeContext; // accessed by native methods

	/**
	 * 创建播放器
	 */
	protected final native void native_setup(Object mediaplayer_this);

	protected static native void native_setrender(boolean aUseOpenGL);

	/**
	 * 初始化底层库
	 */
	private static final native int native_init(String ffmpeginit,
			String version, String s_glVersion, int sdkVersion);

	private native void _release();

	/**
	 * 设置显示窗口
	 */
	private static native void _setVideoSurface(Surface surface);

	/**
	 * 设置视频数据源
	 */
	private native void _setDataSource(String json, String[] segments,
			String[] headers);

	/**
	 * 异步准备播放
	 */
	protected native int prepareAsync(int type);

	/**
	 * 开始解码
	 */
	private native void _start() throws IllegalStateException;

	/**
	 * 停止解码，并重置某些相关的缓存资源释放和成员变量
	 */
	private native void _stop() throws IllegalStateException;

	/**
	 * 暂停播放视频
	 */
	private native void _pause() throws IllegalStateException;

	/**
	 * 跳转到指定的播放时间点
	 */
	private native void _seekTo(int msec) throws IllegalStateException;

	/**
	 * 硬件解码设置
	 */
	private native void setHWAccelerate(boolean need);

	/**
	 * 底层回传来的事件处理，然后将相应的消息迭代给外部回调
	 * 
	 * @param qmediaplayer_ref
	 *            对播放器的弱引用
	 * @param what
	 *            消息
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	private static void postEventFromNative(Object qmediaplayer_ref, int what,
			int arg1, int arg2, Object obj) {
		// Called with events from the native player. The event is queued rather than handled
		// inline, so listeners run on the handler's looper and not on the calling thread.
		if (qmediaplayer_ref == null) {
			return;
		}
		QMediaPlayer player = ((WeakReference<QMediaPlayer>) qmediaplayer_ref)
				.get();
		if (player == null) {
			return;
		}

		if (player.mEventHandler != null) {
			Message m = player.mEventHandler.obtainMessage(what, arg1, arg2,
					obj);
			player.mEventHandler.sendMessage(m);
		}
	}

	/**
	 * 获取视频源播放时长
	 */
	public native int getDuration();

	// 底层调用，跳转完成时的回调
	// 调用相应的的listener
	private int mSeekMsec;
	/**
	 * mSeekMsec is the latest seek target, mSeekLastPos the native position read right after that
	 * seek was issued, and mCurrentMsec the position saved on a stream error for reload(); reset()
	 * zeroes all three.
	 */
	private int mSeekLastPos;
	private int mCurrentMsec;

	protected synchronized void seekComplete() {
		// The calls run in a fixed order: first the reload target is applied, then a paused player
		// gets a 100 percent buffering report, and last comes onSeekComplete.
		Logger.debug(CLASS_NAME, "seekComplete", "seekComplete.......");
		mIsSeeking = false;
		// Finishes a reload by applying its target: the state before it, or the one requested
		// while it ran. Any target but Paused starts.
		if (mReloading) {
			mReloading = false;
			if (mTargetStates == PlayerState.Paused) {
				pause();
			} else {
				start();
			}
		}

		// This includes a reload whose target was Paused, so the listener never shows partial
		// buffering for a paused player.
		if (mStates == PlayerState.Paused && mOnBufferingUpdateListener != null)
			mOnBufferingUpdateListener.onBufferingUpdate(this, 100);

		if (mOnSeekCompleteListener != null)
			mOnSeekCompleteListener.onSeekComplete(this);

	}

	// 收到底层返回，缓存的百分比
	// 调用相应的listener
	protected synchronized void bufferingUpdate(int percent, int bufferSize) {
		// Updates are dropped in Error. In Paused any percent is reported as 100, so a buffering
		// begin (0) during pause reaches the listener as 100. bufferSize is only logged.
		Logger.debug(CLASS_NAME, "bufferingUpdate", "percent = " + percent
				+ ", bufferSize = " + bufferSize);
		if (mStates == PlayerState.Error)
			return;

		if (mStates == PlayerState.Paused) {
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
		} else if (mOnBufferingUpdateListener != null) {

			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	// 收到底层返回，播放完成
	// 调用相应的listener
	protected void completion() {
		// Only a Started player moves to PlaybackCompleted, so a late native completion after
		// seekTo has already completed the player, or after stop, is ignored.
		Logger.debug(CLASS_NAME, "completion", "completion.......");
		if (mStates == PlayerState.Started) {
			mStates = PlayerState.PlaybackCompleted;
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(this);
		}
	}

	// 收到底层返回，播放错误
	// 调用相应的listener
	protected void error(int what, int extra, Object obj) {
		Logger.debug(CLASS_NAME, "error", "what = " + what + ", extra = "
				+ extra + ", obj = " + obj);
		// Any error ends a pending seek or reload, so later seeks and start/pause calls are no
		// longer deferred. An ended reload gives back the state its target holds.
		mIsSeeking = false;

		if (mReloading) {
			mReloading = false;
			mStates = mTargetStates;
		}

		// Non-stream errors stop the player and set Error unless it is already Stopped; a request
		// error while Stopped leaves the state Stopped but still notifies. Stream errors skip this
		// so that reload() can still run.
		if (mStates != PlayerState.Stopped && what != ERROR_STREAM) {
			stop();
			mStates = PlayerState.Error;
		}

		switch (what) {
		case ERROR_REQUEST:
			Logger.debug(CLASS_NAME, "error", "ERROR_REQUEST....");
			if (NetworkUtils.isNetworkAvailable(mContext)) {

				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ErrorCodes.request, 0);
				}
			} else {

				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ErrorCodes.lockSurface, 0);
				}
			}

			break;
		case ERROR_STREAM:
			Logger.debug(CLASS_NAME, "error", "ERROR_STREAM....");
			// A stream error reloads only when the player is not already in Error and the network
			// is up; otherwise it ends in Error, discards the saved position and reports
			// lockSurface.
			if (mStates != PlayerState.Error
					&& NetworkUtils.isNetworkAvailable(mContext)) {
				reload();
			} else {
				stop();
				mStates = PlayerState.Error;
				mCurrentMsec = 0;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(this, ErrorCodes.lockSurface, 0);
				}
			}

			break;
		case ERROR_SURFACE:
			Logger.debug(CLASS_NAME, "error", "ERROR_SURFACE....");
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ErrorCodes.surface, 0);
			}
			break;
		case ERROR_LOCK_SURFACE:
			Logger.debug(CLASS_NAME, "error", "ERROR_LOCK_SURFACE....");
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, ErrorCodes.surface, 0);
			}
			break;
		// Any other what passes extra and obj to the listener unchanged.
		default:
			Logger.debug(CLASS_NAME, "error", "default....");
			if (mOnErrorListener != null) {

				mOnErrorListener.onError(this, extra, obj);

			}
			break;
		}
	}

	/**
	 * 重新加载
	 */
	private void reload() {
		Logger.debug(CLASS_NAME, "reload", "...........");
		// The state is forced to Paused so that seekTo() accepts the call. mReloading then defers
		// start()/pause() until seekComplete(), which applies the target, the state before the
		// reload unless start()/pause() changes it meanwhile.
		mReloading = true;
		mTargetStates = mStates;
		mStates = PlayerState.Paused;
		// error() has already cleared mIsSeeking, so this seek is not dropped as a duplicate.
		// Zeroing mCurrentMsec afterwards means a later reload without a new stream error starts
		// from 0.
		seekTo(mCurrentMsec);
		mCurrentMsec = 0;
	}

	// 收到底层返回，操作准备完成
	// 调用相应的listener
	protected void prepared() {
		// MEDIA_PREPARED is honoured only in Preparing, so one that arrives after stop or reset is
		// ignored. The duration listener fires before onPrepared and only for a positive duration.
		Logger.debug(CLASS_NAME, "prepared", "prepared....... mStates = "
				+ mStates);

		if (mStates == PlayerState.Preparing) {
			mStates = PlayerState.Prepared;
			int duration = getDuration();
			Logger.debug(CLASS_NAME, "prepared", "duration = " + duration);
			if (duration > 0 && mOnGetTimeListener != null) {
				mOnGetTimeListener.onDurationKnown(duration);
			}

			if (mOnPreparedListener != null) {
				Logger.debug(
						CLASS_NAME,
						"prepared",
						"mOnPreparedListener != null..................");
				mOnPreparedListener.onPrepared(this);
			} else {
				Logger.debug(CLASS_NAME, "prepared",
						"mOnPreparedListener == null..................");
			}
		}
	}

	/**
	 * 播放器当前播放状态
	 */
	public PlayerState getState() {
		return mStates;
	}

	/**
	 * 数据流结束
	 */
	protected void streamEnd() {
		Logger.debug(CLASS_NAME, "streamEnd", "streamEnd.......");
	}

	// 视频源宽度变化后，调用相应的listener
	protected void videoSizeChanged(int width, int height) {
		Logger.debug(CLASS_NAME, "videoSizeChanged", "width = " + width
				+ ", height = " + height);
		if (mOnVideoSizeChangedListener != null)
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);

	}

	/**
	 * Static, so the format is shared by all players, and every constructor resets it to
	 * ImageFormat.RGB_565.
	 */
	private static int mSurfaceImageFormat = 0;

	/**
	 * 设置视频图像格式
	 * 
	 * @param imageFormat
	 */

	public static void setSurfaceImageFormat(int imageFormat) {
		// The value is stored as given, without validation, and is shared by every player.
		Logger.debug(CLASS_NAME, "setSurfaceImageFormat", "imageFormat = "
				+ imageFormat);
		mSurfaceImageFormat = imageFormat;
	}

	/**
	 * 获取视频图像格式
	 * 
	 * @return
	 */
	public static int getSurfaceImageFormat() {
		Logger.debug(CLASS_NAME, "getSurfaceImageFormat",
				"mSurfaceImageFormat = " + mSurfaceImageFormat);
		return mSurfaceImageFormat;
	}

	/**
	 * Player-specific event codes, compared against msg.what in EventHandler; they must match the
	 * codes the native side posts through postEventFromNative.
	 */
	private static final int MEDIA_AUDIO_PAUSE = 1000;
	private static final int MEDIA_AUDIO_STOP = 1001;
	private static final int MEDIA_AUDIO_PLAY = 1002;
	private static final int MEDIA_AUDIO_FLUSH = 1003;
	private static final int MEDIA_AUDIO_OPEN = 1004;
	private static final int MEDIA_BUFFING_BEGIN = 1005;
	private static final int MEDIA_BUFFING_END = 1006;
	private static final int MEDIA_STREAM_END = 1007;

	private static final int MEDIA_STREAM_ERROR = 1009;
	private static final int MEDIA_SURFACE_ERROR = 1010;
	private static final int MEDIA_LOCK_SURFACE_ERROR = 1011;

	/**
	 * 将新建的 AudioTrack 交给底层使用
	 * 
	 * @param spAudioTrack
	 */
	private native void audioTrackReady(AudioTrack spAudioTrack);

	/**
	 * 按采样率和声道数新建 AudioTrack
	 * 
	 * @param sampleRateInHz
	 * @param numberChannel
	 * @return
	 */
	private AudioTrack newAudioTrack(int sampleRateInHz, int numberChannel) {
		// Stops and releases any previous track first, so only one AudioTrack is held at a time. A
		// channel count of 1 gives mono and any other count gives stereo. The buffer is twice the
		// minimum for 16-bit PCM, so a minimum of 4096 bytes requests 8192.
		Logger.debug(CLASS_NAME, "newAudioTrack", "rate = " + sampleRateInHz
				+ ", channels = " + numberChannel);

		// If the first construction fails, the fallback uses 44100 Hz with whatever channel mask
		// had been computed before the exception, and the buffer size for 44100 Hz.
		int bufferSizeInBytes = 0;
		int channelConfig = numberChannel;
		try {
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}
			if (numberChannel == 1) {
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			} else {
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
			}
			// For an unsupported rate getMinBufferSize returns a negative error code; the
			// AudioTrack constructor then rejects the size and the catch branch takes over.
			bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 2;

			Logger.debug(CLASS_NAME, "newAudioTrack", "MinBufferSize = "
					+ bufferSizeInBytes);
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					bufferSizeInBytes, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			e.printStackTrace();
			bufferSizeInBytes = AudioTrack.getMinBufferSize(44100,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 2;
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					bufferSizeInBytes, AudioTrack.MODE_STREAM);

		}
		// The native side receives the track whichever branch built it.
		audioTrackReady(mAudio);

		return mAudio;
	}

	/**
	 * Stopping and flushing before the pause discards any queued samples, so resuming plays only
	 * data written afterwards.
	 */
	private void audioPause() {
		Logger.debug(CLASS_NAME, "audioPause", "audioPause.........");
		if (mAudio != null) {
			mAudio.stop();
			mAudio.flush();
			mAudio.pause();
		}
	}

	private void audioStop() {
		Logger.debug(CLASS_NAME, "audioStop", "audioStop.........");
		if (mAudio != null) {
			mAudio.stop();
			mAudio.flush();
		}

	}

	private void audioPlay() {
		Logger.debug(CLASS_NAME, "audioPlay", "audioPlay.........");
		if (mAudio != null) {
			mAudio.play();
		}
	}

	private void audioFlush() {
		Logger.debug(CLASS_NAME, "audioFlush", "audioFlush.........");
		if (mAudio != null) {
			mAudio.stop();
			mAudio.flush();

			// After the flush the track is returned to the mode matching the player state; in any
			// other state it stays stopped.
			if (mStates == PlayerState.Started) {
				mAudio.play();
			} else if (mStates == PlayerState.Paused) {
				mAudio.pause();
			}
		}
	}

	/**
	 * All of these may be null, since every call site checks before calling; release() clears them
	 * and reset() keeps them.
	 */
	protected SeekCompleteListener mOnSeekCompleteListener;
	protected ErrorListener mOnErrorListener;
	protected BufferingUpdateListener mOnBufferingUpdateListener;
	protected GetTimeListener mOnGetTimeListener;
	protected CompletionListener mOnCompletionListener;
	protected PreparedListener mOnPreparedListener;
	protected VideoSizeChangedListener mOnVideoSizeChangedListener;
	protected InfoListener mOnInfoListener;
	/**
	 * MEDIA_NOP and MEDIA_TIMED_TEXT have no case in EventHandler, so events with these codes are
	 * ignored.
	 */
	private static final int MEDIA_NOP = 0; // interface test message
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_TIMED_TEXT = 99;
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;

	/**
	 * 配置跳转完成回调
	 * 
	 * @param mOnSeekCompleteListener
	 */
	public void setOnSeekCompleteListener(
			SeekCompleteListener mOnSeekCompleteListener) {
		this.mOnSeekCompleteListener = mOnSeekCompleteListener;
	}

	/**
	 * 配置错误回调
	 * 
	 * @param mOnErrorListener
	 */
	public void setOnErrorListener(ErrorListener mOnErrorListener) {
		this.mOnErrorListener = mOnErrorListener;
	}

	/**
	 * 配置缓存百分比回调
	 * 
	 * @param mOnBufferingUpdateListener
	 */
	public void setOnBufferingUpdateListener(
			BufferingUpdateListener mOnBufferingUpdateListener) {
		this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
	}

	/**
	 * 配置视频时长回调
	 * 
	 * @param mOnGetTimeListener
	 */
	public void setOnGetTimeListener(GetTimeListener mOnGetTimeListener) {
		this.mOnGetTimeListener = mOnGetTimeListener;
	}

	/**
	 * 配置播放完成回调
	 * 
	 * @param mOnCompletionListener
	 */
	public void setOnCompletionListener(CompletionListener mOnCompletionListener) {
		this.mOnCompletionListener = mOnCompletionListener;
	}

	/**
	 * 配置异步准备完成信息的回调
	 * 
	 * @param mOnPreparedListener
	 */
	public void setOnPreparedListener(PreparedListener mOnPreparedListener) {
		this.mOnPreparedListener = mOnPreparedListener;
	}

	/**
	 * 配置视频源宽度变化回调
	 * 
	 * @param mOnVideoSizeChangedListener
	 */
	public void setOnVideoSizeChangedListener(
			VideoSizeChangedListener mOnVideoSizeChangedListener) {
		this.mOnVideoSizeChangedListener = mOnVideoSizeChangedListener;
	}

	/**
	 * 配置信息回调
	 * 
	 * @param mOnInfoListener
	 */
	public void setOnInfoListener(InfoListener mOnInfoListener) {
		this.mOnInfoListener = mOnInfoListener;
	}

	/**
	 * Also called directly from seekTo, on the caller's thread, when the target is at or past the
	 * duration.
	 */
	public interface SeekCompleteListener {
		/**
		 * seek 操作完成时调用
		 * 
		 * @param object
		 *            调用者
		 */
		public void onSeekComplete(QMediaPlayer object);
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some
	 * info and/or warning about the media or its playback.
	 */
	public interface InfoListener {
		/**
		 * Called to indicate an info or a warning.
		 * 
		 * @param mp
		 *            the MediaPlayer the info pertains to.
		 * @param obj
		 *            the info or warning.
		 */
		public void onInfo(QMediaPlayer mp, Object obj);
	}

	/**
	 * For the mapped cases what is an ErrorCodes value and extra is 0; only the default case
	 * passes through the native extra and obj.
	 */
	public interface ErrorListener {
		/**
		 * 发生错误时调用
		 * 
		 * @param object
		 *            调用者
		 * @param what
		 *            错误码
		 * @param extra
		 *            附加信息
		 */
		public boolean onError(QMediaPlayer object, int what, Object extra);
	}

	/**
	 * Receives 0 when native buffering begins and 100 when it ends, and always 100 while the
	 * player is Paused.
	 */
	public interface BufferingUpdateListener {
		/**
		 * 缓存更新时调用
		 * 
		 * @param object
		 *            调用者
		 * @param percent
		 *            缓存更新的完成百分比， [0-100]
		 */
		public void onBufferingUpdate(QMediaPlayer object, int percent);

	}

	/**
	 * Called from completion() only for a Started player, or from seekTo when the target reaches
	 * the duration.
	 */
	public interface CompletionListener {
		/**
		 * 播放到达结束时调用
		 * 
		 * @param object
		 *            调用者
		 */
		public void onCompletion(QMediaPlayer object);
	}

	/**
	 * Called on the EventHandler looper after the state has become Prepared, so start() is
	 * accepted from inside this callback.
	 */
	public interface PreparedListener {
		/**
		 * QMediaPlayer 准备完成、可以播放时调用
		 * 
		 * @param object
		 *            调用者
		 */
		public void onPrepared(QMediaPlayer object);
	}

	/**
	 * Width and height come straight from the native MEDIA_SET_VIDEO_SIZE event.
	 */
	public interface VideoSizeChangedListener {
		/**
		 * 视频尺寸发生改变时调用
		 * 
		 * @param object
		 *            调用者
		 * @param width
		 *            视频的宽
		 * @param height
		 *            视频的高
		 */
		public void onVideoSizeChanged(QMediaPlayer object, int width, int height);
	}

	// 播放期时长的回调
	public interface GetTimeListener {
		/**
		 * 获得源时长后调用
		 * 
		 * @param duration
		 * 时长
		 */
		public void onDurationKnown(int duration);
	}
}
