/*
 * Plays video through a QihooMediaPlayer drawn on this SurfaceView, keeping its own current and
 * target state alongside the player's. Construction sets the surface to RGB_565, registers a
 * surface callback and creates the player with internal listener objects, each built with this
 * view, for prepare, error, buffering, seek, completion, size, time and info events. Callers load
 * a single path or a list of sources, which resets the player and prepares it asynchronously.
 * start(), pause() and seekTo() take effect only while isInPlaybackState() holds; otherwise they
 * record the requested state or a pending seek position. While playing, a Handler polls the
 * position and buffered position every 300 ms and reports them to the PositionListener. pause,
 * stop, reset and release cancel that polling, and recover() and restart() reload the last stored
 * path or list.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.QihooMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放视频控件
 */
public class PlayerVideoView extends SurfaceView {
    private static final String TAG = "QihooVideoView";
    
    /**
     * refreshProgress reposts itself after this delay, so positions are reported about three times
     * per second while polling runs.
     */
    private static final int REFRESH_INTERVAL_MS = 300;
    /**
     * State codes stored in mCurrentState and mTargetState; isInPlaybackState treats ERROR, IDLE
     * and PREPARING as not playable.
     */
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_COMPLETED = 5;
    
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceCallback(this);
    QihooMediaPlayer mMediaPlayer;
    /**
     * Video and surface sizes start at 0 and are compared by isSurfaceReady; onMeasure measures
     * 0x0 until both video sizes are positive.
     */
    int mVideoWidth;
    int mVideoHeight;
    int mSurfaceWidth;
    int mSurfaceHeight;
    private RefreshHandler mRefreshHandler;
    /**
     * mCurrentState is what this view believes the player is in; mTargetState is what the caller
     * last requested, set by start() and pause() even when the player could not act yet.
     */
    int mCurrentState = STATE_IDLE;
    int mTargetState = STATE_IDLE;
    /**
     * Only one source is in use at a time: the String overload stores mPath, the list overload
     * stores mVideoSources, and recover() and restart() prefer mPath when it is not empty.
     */
    private String mPath = null;    
    private ArrayList<String> mVideoSources = null;    
    int mVideoIndex = -1;
    /**
     * Seek target stored when seekTo cannot run immediately, and set back to 0 once a seek is
     * issued.
     */
    int mSeekPosition;
    /**
     * Copy of the last polled position taken by rememberPosition; reset() and the String
     * setDataSource clear it.
     */
    int mSavedPosition;

    QMediaPlayer.PreparedListener mOnPreparedListener;
    QMediaPlayer.ErrorListener mOnErrorListener;
    QMediaPlayer.BufferingUpdateListener mOnBufferListener;
    private PositionListener mPositionListener;
    QMediaPlayer.InfoListener mOnInfoListener;
    QMediaPlayer.CompletionListener mOnCompletionListener;
    /**
     * Created on the first setOnSeekCompleteListener call; listeners accumulate rather than
     * replace one another.
     */
    ArrayList<QMediaPlayer.SeekCompleteListener> mSeekListeners;

    private QMediaPlayer.GetTimeListener mOnGetTimeListener = new PositionChangeListener(this);
    /**
     * Last position read by refreshProgress, so it lags playback by up to one poll interval while
     * polling runs.
     */
    private int mCurrentPosition = 0;
    /**
     * While true, further seekTo calls only overwrite mSeekPosition instead of starting another
     * seek; setting either data source clears it.
     */
    boolean mSeeking = false;
    
    /**
     * Called from refreshProgress with the player, its current position and its buffered position,
     * both in milliseconds.
     */
    public interface PositionListener {
        void onPositionChanged(QMediaPlayer mp, int timeInMilliseconds, int bufferInMilliSeconds);
    }
    
    private QMediaPlayer.InfoListener mInternalInfoListener = new InfoForwardListener(this);
    private QMediaPlayer.CompletionListener mInternalCompletionListener = new CompletionListener(this);
    private QMediaPlayer.SeekCompleteListener mInternalSeekCompleteListener = new SeekCompleteListener(this);
    private QMediaPlayer.ErrorListener mInternalErrorListener = new ErrorListener(this);
    private QMediaPlayer.PreparedListener mInternalPreparedListener = new PreparedListener(this);
    private QMediaPlayer.BufferingUpdateListener mInternalBufferingListener = new BufferUpdateListener(this);
    private QMediaPlayer.VideoSizeChangedListener mInternalVideoSizeListener = new VideoSizeListener(this);
    boolean mUse3G = false;
    
    public PlayerVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so
     * refreshProgress runs on that thread; every message, whatever its what code, triggers a
     * refresh.
     */
    private class RefreshHandler extends Handler {
        public static final int MSG_REFRESH = 1;

        public RefreshHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            refreshProgress();
        }
    }

    /**
     * Each call posts the next MSG_REFRESH, so one posted message keeps a polling loop alive until
     * stopRefreshing removes it.
     */
    private void refreshProgress() {        
        int currentPosition = this.getCurrentPosition();
        int bufferredPosition = this.getBufferredPosition();
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "refresh", "currentPosition = " + currentPosition + ", bufferredPosition = " + bufferredPosition);
        if(this.mPositionListener != null) {
            this.mPositionListener.onPositionChanged(this.mMediaPlayer, currentPosition, bufferredPosition);
        }

        this.mCurrentPosition = currentPosition;
        this.mRefreshHandler.sendEmptyMessageDelayed(RefreshHandler.MSG_REFRESH, REFRESH_INTERVAL_MS);
    }

    final void stopRefreshing() {
        // removeMessages clears every queued MSG_REFRESH, ending all polling chains at once.
        if(this.mRefreshHandler != null && this.mRefreshHandler.hasMessages(RefreshHandler.MSG_REFRESH)) {
            this.mRefreshHandler.removeMessages(RefreshHandler.MSG_REFRESH);
        }

    }    
    
    private void initVideoView(Context ctx) {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        this.getHolder().setFormat(PixelFormat.RGB_565);
        this.getHolder().addCallback(this.mSurfaceCallback);
        // Creating the player during construction lets setDataSource work straight after the view
        // is built; without a player both setDataSource overloads do nothing.
        this.openVideo();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.mRefreshHandler = new RefreshHandler();
    }
    
    public void setDataSource(ArrayList<String> videoSource) {
        com.qihoo.qplayer.util.Logger.error("QihooVideoView", "setDataSource", "videoSource = " + videoSource);
        this.setDataSourceWithOffset(videoSource, 0);
    }
    
    public void setDataSourceWithOffset(ArrayList<String> videoSource, int milliSeconds) {
        com.qihoo.qplayer.util.Logger.error("QihooVideoView", "setDataSource", "videoSource = " + videoSource + ", offset = " + milliSeconds);
        if(this.mMediaPlayer != null) {
            this.mSeeking = false;
            // reset sets mVideoSources and mPath to null, so the new list has to be stored after
            // this call.
            this.reset();
            this.mVideoSources = videoSource;
            // videoSource must not be null, since size() is read first; the list is copied into an
            // array in iteration order.
            String[] uris = new String[videoSource.size()];
            int i = 0;
            for(Iterator iterator = videoSource.iterator(); iterator.hasNext(); ++i) {
                uris[i] = (String) iterator.next();
            }
            // The offset is the start position in milliseconds; setDataSource(ArrayList) passes 0.
            this.mMediaPlayer.setDataSource(uris, milliSeconds);
            this.mMediaPlayer.enableHardDecode(false);
            // prepareAsync returns at once; the outcome arrives later through the prepared or
            // error listener registered in openVideo.
            this.mMediaPlayer.prepareAsync();
        }
    }

    public void setDataSource(String uri) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "setDataSource", "path = " + uri);
        if(this.mMediaPlayer != null) {
            this.mSeeking = false;
            // Only this overload clears mSeekPosition, so a pending seek from the previous video
            // is dropped.
            this.mSeekPosition = 0;
            this.mSavedPosition = 0;
            this.mCurrentPosition = 0;
            // reset also stops the polling and sets the state back to idle until the new path
            // is prepared; it sets mPath to null, so the path is stored after it.
            this.reset();
            this.mPath = uri;
            try {
                this.mMediaPlayer.setDataSource(this.mPath);
                this.mMediaPlayer.enableHardDecode(false);
                this.mMediaPlayer.prepareAsync();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }    
    
    public void openVideo() {
        // OpenGL rendering is always requested for the player created here.
        boolean enableOpenGL = true;
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "openVideo", "enableOpenGL = " + enableOpenGL);
        // Each call builds a fresh player and attaches all internal listeners to it.
        this.mMediaPlayer = new QihooMediaPlayer(this.getContext(), enableOpenGL);
        this.mMediaPlayer.setOnSeekCompleteListener(this.mInternalSeekCompleteListener);
        this.mMediaPlayer.setOnErrorListener(this.mInternalErrorListener);
        this.mMediaPlayer.setOnBufferingUpdateListener(this.mInternalBufferingListener);
        this.mMediaPlayer.setOnGetTimeListener(this.mOnGetTimeListener);
        this.mMediaPlayer.setOnCompletionListener(this.mInternalCompletionListener);
        this.mMediaPlayer.setOnPreparedListener(this.mInternalPreparedListener);
        this.mMediaPlayer.setOnVideoSizeChangedListener(this.mInternalVideoSizeListener);
        this.mMediaPlayer.setOnInfoListener(this.mInternalInfoListener);
    }
    
    /**
     * Holds one listener; a later call replaces it.
     */
    public void setOnCompletetionListener(QMediaPlayer.CompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(QMediaPlayer.SeekCompleteListener listener) {
        if(this.mSeekListeners == null) {
            this.mSeekListeners = new ArrayList();
        }
        this.mSeekListeners.add(listener);
    }

    public void setOnPreparedListener(QMediaPlayer.PreparedListener listener) {
        this.mOnPreparedListener = listener;
    }    
    
    public void setOnErrorListener(QMediaPlayer.ErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnBufferListener(QMediaPlayer.BufferingUpdateListener listener) {
        this.mOnBufferListener = listener;
    }
    
    public void setOnPositionChangeListener(PlayerVideoView.PositionListener listener) {
        this.mPositionListener = listener;
    }    

    public void setOnInfoListener(QMediaPlayer.InfoListener listener) {
        this.mOnInfoListener = listener;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onMeasure ", "mVideoWidth=" + this.mVideoWidth + ", mVideoHeight=" + this.mVideoHeight);
        getDefaultSize(this.mVideoWidth, widthMeasureSpec);
        getDefaultSize(this.mVideoHeight, heightMeasureSpec);
        int resultWidth = 0;
        int resultHeight = 0;
        // Until the video size is known the view measures 0x0.
        if(this.mVideoWidth > 0 && this.mVideoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            
            // Both sizes fixed: the video is fitted inside keeping its ratio. For 1280x720 video
            // in 1080x1080, 1280*1080 > 720*1080, so height = 720*1080/1280 = 607 and width stays
            // 1080.
            if(widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if(this.mVideoWidth * heightSpecSize < this.mVideoHeight * widthSpecSize) {
                    com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onMeasure ", "image too wide, correcting");
                    resultWidth = this.mVideoWidth * heightSpecSize / this.mVideoHeight;
                    resultHeight = heightSpecSize;
                } else if(this.mVideoWidth * heightSpecSize > this.mVideoHeight * widthSpecSize) {
                    com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onMeasure ", "image too tall, correcting");
                    resultHeight = this.mVideoHeight * widthSpecSize / this.mVideoWidth;
                    resultWidth = widthSpecSize;
                } else {
                    resultWidth = widthSpecSize;
                    resultHeight = heightSpecSize;
                }            
            } else if(widthSpecMode == MeasureSpec.EXACTLY) {
                resultWidth = widthSpecSize;
                resultHeight = this.mVideoHeight * resultWidth / this.mVideoWidth;
                if(heightSpecMode == MeasureSpec.AT_MOST && resultHeight > heightSpecSize) {
                    resultHeight = heightSpecSize;
                }
            } else if(heightSpecMode == MeasureSpec.EXACTLY) {
                resultHeight = heightSpecSize;
                resultWidth = this.mVideoWidth * resultHeight / this.mVideoHeight;
                if(widthSpecMode == MeasureSpec.AT_MOST && resultWidth > widthSpecSize) {
                    resultWidth = widthSpecSize;
                }
            } else {
                resultWidth = this.mVideoWidth;
                resultHeight = this.mVideoHeight;
                if(heightSpecMode == MeasureSpec.AT_MOST && resultHeight > heightSpecSize) {
                    resultHeight = heightSpecSize;
                    resultWidth = this.mVideoWidth * resultHeight / this.mVideoHeight;
                }

                if(widthSpecMode == MeasureSpec.AT_MOST && resultWidth > widthSpecSize) {
                    resultWidth = widthSpecSize;
                    resultHeight = this.mVideoHeight * resultWidth / this.mVideoWidth;
                }
            }
        } else {
            resultWidth = 0;
            resultHeight = 0;
        }

        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "onMeasure ", "setMeasuredDimension(JAVA), setMeasuredDimension(), width=" + resultWidth + ", height=" + resultHeight);
        this.setMeasuredDimension(resultWidth, resultHeight);
    }    

    public void start() {
        try {
            com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "start", "UMENG onEventBegin: playTime");
            // When not playable yet only mTargetState is recorded below; each successful start
            // posts a refresh message to begin polling.
            if(this.isInPlaybackState()) {
                this.mMediaPlayer.start();
                this.mCurrentState = STATE_PLAYING;
                this.mRefreshHandler.sendEmptyMessageDelayed(RefreshHandler.MSG_REFRESH, REFRESH_INTERVAL_MS);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        this.mTargetState = STATE_PLAYING;
    }
    
    public void startPlayback() {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "viewStart", "......");
        this.start();
    }

    // 空实现
    public void viewPause() {
    }
    
    public void pause() {
        try {
            com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "pause", "UMENG , onEventEnd: playTime");
            // Polling stops even when the player was not playing, and mTargetState becomes PAUSED
            // either way.
            if(this.isInPlaybackState() && this.mMediaPlayer.isPlaying()) {
                com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "pause", "mMediaPlayer.pause()");
                this.mMediaPlayer.pause();
                this.mCurrentState = STATE_PAUSED;
            }

            this.stopRefreshing();
        } catch (IllegalStateException illegalstateexception) {
            illegalstateexception.printStackTrace();
        }

        this.mTargetState = STATE_PAUSED;
    }    
    
    private boolean isInPlaybackState() {
        boolean ret = true;
        // PREPARED, PLAYING, PAUSED and COMPLETED count as playable, provided the surface size
        // matches the video size.
        if(this.mMediaPlayer == null || this.mCurrentState == STATE_ERROR || this.mCurrentState == STATE_IDLE
                || this.mCurrentState == STATE_PREPARING || !this.isSurfaceReady()) {
            ret = false;
        }

        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "isInPlaybackState", "ret = " + ret + ", mCurrentState:" + this.mCurrentState + ", mTargetState" + this.mTargetState);
        return ret;
    }
    
    final boolean isSurfaceReady() {        
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "isSurfaceOK", "mSurfaceHeight:" + this.mSurfaceHeight + ", mSurfaceWidth" + this.mSurfaceWidth + ", mVideoHeight=" + this.mVideoHeight + ", mVideoWidth=" + this.mVideoWidth);
        // Ready means the surface dimensions equal the video dimensions, not merely that a surface
        // exists.
        return this.mSurfaceHeight == this.mVideoHeight && this.mSurfaceWidth == this.mVideoWidth;
    }    

    public void seekTo(int progress) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "seekTo", "progress = " + progress);

        try {
            // A seek already in flight or an unplayable player only stores the target, the latest
            // call winning; a failed seek also stores it.
            if(this.mSeeking || !this.isInPlaybackState()) {
                this.mSeekPosition = progress;
            } else {
                this.mSeeking = true;
                this.mMediaPlayer.seekTo(progress);
                this.mSeekPosition = 0;
            }
        } catch (Exception exception) {
            this.mSeekPosition = progress;
            exception.printStackTrace();
        }

    }
    
    public void stopPlayback() {
        // Stopping is skipped in the Idle, Initialized and Error player states, and then the
        // view's state fields are left unchanged.
        if(this.mMediaPlayer != null && this.mMediaPlayer.getState() != QMediaPlayer.PlayerState.Idle && this.mMediaPlayer.getState() != QMediaPlayer.PlayerState.Initialized && this.mMediaPlayer.getState() != QMediaPlayer.PlayerState.Error) {
            this.mMediaPlayer.stop();
            this.stopRefreshing();
            this.mCurrentState = STATE_IDLE;
            this.mTargetState = STATE_IDLE;
        }
    }    
    
    public void release() {
        // The player reference is kept after release; clearing both sources leaves recover() and
        // restart() nothing to reload.
        this.mMediaPlayer.release();
        this.stopRefreshing();
        this.mVideoSources = null;
        this.mPath = null;
        this.mCurrentState = STATE_IDLE;
        this.mTargetState = STATE_IDLE;
    }

    /**
     * These accessors call the player directly and need mMediaPlayer to be non-null.
     */
    public int getCurrentPosition() {        
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "getCurrentPosition", " currentPosition = " + this.mMediaPlayer.getCurrentPosition());
        return this.mMediaPlayer.getCurrentPosition();
    }   
    
    public int getBufferredPosition() {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "getBufferredPosition", "........");
        return this.mMediaPlayer.getBufferredPosition();
    }

    public boolean isPlaying() {
        return this.mMediaPlayer.isPlaying();
    }

    public boolean isIdle() {
        return this.mMediaPlayer.getState() == QMediaPlayer.PlayerState.Idle;
    }

    public QMediaPlayer.PlayerState getStates() {
        return this.mMediaPlayer.getState();
    }
    
    public int getDuration() {
        return this.mMediaPlayer.getDuration();
    }
    
    public void recover() throws IllegalArgumentException {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "recover", ".....");
        // Recovery only runs from the Error or Stopped player state: it resets the player, reloads
        // mPath or else the list, and prepares again.
        if(this.mMediaPlayer != null && (this.mMediaPlayer.getState() == QMediaPlayer.PlayerState.Error || this.mMediaPlayer.getState() == QMediaPlayer.PlayerState.Stopped)) {
            this.mSeeking = false;
            this.mMediaPlayer.reset();

            try {
                // This IllegalArgumentException is caught by the handler below and only printed,
                // so callers do not see it for a missing source.
                if(TextUtils.isEmpty(this.mPath) && this.mVideoSources == null) {
                    com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "recover", "无播放路径");
                    throw new IllegalArgumentException();
                }
                if(!TextUtils.isEmpty(this.mPath)) {
                    this.mMediaPlayer.setDataSource(this.mPath);
                } else if(this.mVideoSources != null) {
                    String[] uris = new String[this.mVideoSources.size()];
                    int i = 0;
                    for(Iterator iterator = this.mVideoSources.iterator(); iterator.hasNext(); ++i) {
                        uris[i] = (String) iterator.next();
                    }
                    // The list is reloaded without an offset, unlike setDataSourceWithOffset.
                    this.mMediaPlayer.setDataSource(uris);
                }
                this.mMediaPlayer.enableHardDecode(false);
                this.prepare();
            } catch (IllegalArgumentException illegalargumentexception) {
                illegalargumentexception.printStackTrace();
            } catch (SecurityException securityexception) {
                securityexception.printStackTrace();
            } catch (IllegalStateException illegalstateexception) {
                illegalstateexception.printStackTrace();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        } else {
            com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "recover", "can\'t recover: " + this.mMediaPlayer + (this.mMediaPlayer != null ? this.mMediaPlayer.getState() : ""));
            // From any other state the call only throws to the caller when the player is Idle.
            if(this.mMediaPlayer.getState() == QMediaPlayer.PlayerState.Idle) {
                throw new IllegalArgumentException();
            }
        }
    }
    
    public void rememberPosition() {
        // Takes the last polled value, which can lag the real position by up to one poll interval.
        this.mSavedPosition = this.mCurrentPosition;
    }


    public void set3G(boolean isUse3G) {
        this.mUse3G = isUse3G;
    }       
    
    private void prepare() {
        if(this.mMediaPlayer != null) {
            try {
                // Any exception is printed and swallowed.
                this.mMediaPlayer.prepareAsync();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void reset() {
        if(this.mMediaPlayer != null) {
            com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "reset", "reset(JAVA) start");
            // mSeekPosition and mSeeking are not touched here; the setDataSource overloads clear
            // mSeeking themselves.
            this.mMediaPlayer.reset();
            this.stopRefreshing();
            this.mVideoIndex = -1;
            this.mCurrentState = STATE_IDLE;
            this.mTargetState = STATE_IDLE;
            this.mSavedPosition = 0;
            this.mCurrentPosition = 0;
            this.mVideoSources = null;
            this.mPath = null;
            com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "reset", "reset(JAVA) end");
        }
    }
    
    public void restart() {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "restart", "........");
        this.stopPlayback();
        // setDataSource resets the stored fields but keeps its argument, so the same path or list
        // is stored again; a list restarts from offset 0.
        if(!TextUtils.isEmpty(this.mPath)) {
            this.setDataSource(this.mPath);
        } else if(this.mVideoSources != null) {
            this.setDataSource(this.mVideoSources);
        } else {            
            com.qihoo.qplayer.util.Logger.error(this.getClass().getSimpleName(), "restart", "mXstm and mVideoSources is empty");
        }

    }

    public void setMaxCacheSize(long cacheSize) {
        com.qihoo.qplayer.util.Logger.debug("QihooVideoView", "setMaxCacheSize", "........");
        this.mMediaPlayer.setMaxCacheSize(cacheSize);
    }
}
