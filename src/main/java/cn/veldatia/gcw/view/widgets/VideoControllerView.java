/*
 * A player overlay that wraps a PlayerVideoView with a play checkbox, a seek bar, time labels, a
 * loading page, an error page, and back and full-screen buttons. It registers itself as the player
 * view's prepare, completion, seek, buffering, error and position listener, and those callbacks
 * drive the labels, the bar and the pages. The controls hide themselves through a delayed task on
 * a shared handler, which the show and error paths cancel or reschedule. Playback begins with
 * setDataSource, which for some URLs goes through a network check that the refresh button repeats
 * with the stored URL.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.network.download.DownloadConfig;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.TimeUtil;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.widgets.seekbar.Seekbar;

import com.qihoo.qplayer.QMediaPlayer;

public class VideoControllerView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
        , PlayerVideoView.PositionListener, Seekbar.OnSeekBarChangeListener, QMediaPlayer.BufferingUpdateListener
        , QMediaPlayer.CompletionListener, QMediaPlayer.PreparedListener, QMediaPlayer.SeekCompleteListener
        , QMediaPlayer.ErrorListener{
    protected View backButton;
    private View playLayout;
    private PlayerVideoView videoView;
    protected View bottomControl;
    protected CheckBox playButton;
    private ImageView fullScreenButton;
    private TextView bufferText;
    protected Seekbar seekBar;
    private OnControlsListener controlListener;
    private Context context;
    protected TextView currentTimeText = null;
    private TextView totalTimeText = null;
    /**
     * True when the last seek bar change came from the user; onStopTrackingTouch seeks only then.
     */
    private boolean seeking;
    /**
     * Set when a seek is sent and cleared by onSeekComplete; updateProgress ignores updates in
     * between.
     */
    private boolean seekPending;
    /**
     * Set by setPlayingStatus so that the next time the play button is checked on, playback
     * restarts instead of resuming.
     */
    private boolean suppressCheckEvent = false;
    private String dataSource;
    private int duration;
    /**
     * While true, taps on the video area no longer toggle the controls.
     */
    private boolean networkError = false;
    OnBackListener backListener;
    /**
     * Holds the highest buffering percent seen since the last 0 or 100 report, or defaultStatus
     * after buffering completes.
     */
    protected int bufferPercent;
    protected final int defaultStatus = -3;
    /**
     * Starts true, so the first hide call takes effect.
     */
    private boolean controlsVisible = true;
    private final int controlsHideDelay = 5000;
    private Runnable hideControlsTask = new HideControlsTask(this);

    private Handler handler = new Handler();
    protected Animation loadingAnimation;
    protected ImageView loadingImage;
    protected View loadingPage;
    protected View disablePlayingView;
    /**
     * 10 × 1024 × 1024 = 10,485,760, given to the player view's cache limit.
     */
    private static final long MAX_CACHE_SIZE = 1024 * 1024 * 10;
    public void setOnBackListener(OnBackListener listener){
        backListener = listener;
    }
    public void setControllScreenListener(OnControlsListener listener){
        this.controlListener = listener;
    }

    public VideoControllerView(Context context){
        this(context,null);
    }

    public VideoControllerView(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public VideoControllerView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        this.context = context;
        init();
    }

    final void hideControls() {
        // Acts only when the controls are visible; showControls is the only place that sets the
        // flag back.
        if (controlsVisible) {
            controlsVisible = false;
            bottomControl.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * With timeout the hide timer starts again, also when the controls were already shown (as
     * the error page and the end of playback leave them, with no timer).
     */
    private void showControls(boolean timeout) {
        if (!controlsVisible) {
            controlsVisible = true;
            bottomControl.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        if (timeout) {
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, controlsHideDelay);
        }
    }
    private void showControlsWithTimeout() {
        showControls(true);
    }

    /**
     * Order matters: views are looked up before listeners are bound to them, and showLoading needs
     * them too.
     */
    private void init(){
        LayoutInflater.from(context).inflate(R.layout.custom_video_layout, this);
        findViews();
        bindListeners();
        showLoading();
        showBufferStatus(0);
        // Also schedules an automatic hide after the delay.
        handler.postDelayed(hideControlsTask, controlsHideDelay);
    }

    private void findViews(){
        backButton = findViewById(R.id.play_back);
        playLayout = findViewById(R.id.play_layout);
        bottomControl = findViewById(R.id.player_bottom_control);
        playButton = (CheckBox)findViewById(R.id.playerplaybutton);
        currentTimeText = (TextView) findViewById(R.id.playercurrentplaytime);
        totalTimeText = (TextView) findViewById(R.id.playertotalplaytime);
        seekBar = (Seekbar) findViewById(R.id.playerplayprogressseekbar);
        loadingPage = findViewById(R.id.loadingPage);
        disablePlayingView = findViewById(R.id.disable_playing);
        findViewById(R.id.refresh_video_player).setOnClickListener(this);
        bufferText = (TextView)findViewById(R.id.bufferTextView);
        loadingImage = (ImageView)findViewById(R.id.playLoadingImage);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        fullScreenButton = (ImageView) findViewById(R.id.full_screen);
        videoView = (PlayerVideoView) findViewById(R.id.video_view);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        playLayout.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        // The controller itself is the listener for most player events; back clicks and info
        // events go through small helper classes.
        videoView.setMaxCacheSize(MAX_CACHE_SIZE);
        videoView.setOnPositionChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletetionListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setOnBufferListener(this);
        videoView.setOnErrorListener(this);
        videoView.setKeepScreenOn(true);
        videoView.setOnInfoListener(new InfoLogListener(this));
        playButton.setOnCheckedChangeListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.play_layout:
                // Taps toggle the controls; hiding by tap also cancels the pending hide so it
                // cannot fire later.
                if (!networkError) {
                    if (controlsVisible) {
                        handler.removeCallbacks(hideControlsTask);
                        hideControls();
                    } else
                        showControlsWithTimeout();
                }
                break;
            case R.id.refresh_video_player:
                // Retries a failed start; a toast appears when the network check still fails.
                if (!checkNetworkAndStart()){
                    ToastUtil.showToast(context,"当前网络wifi无连接");
                }
                break;
            case R.id.full_screen:
                if(controlListener != null)
                    controlListener.onFullScreenClick();
                break;
        }
    }

    public interface OnControlsListener{
        public void onFullScreenClick();
    }

    public interface OnBackListener{
        public void onBackClick(View view);
    }

    @Override
    public void onPositionChanged(QMediaPlayer player, int position, int duration) {
        updateProgress(position, duration);
    }

    // 播放器准备完成，显示总时长
    @Override
    public void onPrepared(QMediaPlayer player) {
        // The total time is known only once the player is prepared; until then duration stays 0
        // and updateProgress skips.
        setDuration(player.getDuration());
    }

    public void setDuration(int duration) {
        this.duration = duration;
        seekBar.setMaxValue(duration);
        String allTime = TimeUtil.formatTime(duration);
        totalTimeText.setText(allTime);
    }

    // 播放完成
    @Override
    public void onCompletion(QMediaPlayer player) {
        // Fills the bar to the end, unless a seek is pending, then marks playback as stopped.
        updateProgress(duration, duration);
        setPlayingStatus(false);
    }

    // 拖动定位完成
    @Override
    public void onSeekComplete(QMediaPlayer player) {
        seekPending = false;
    }

    private void setPlayingStatus(boolean playing) {
        suppressCheckEvent = true;
        // If the button was checked, unchecking it fires onCheckedChanged, which pauses the
        // player; the flag stays set for the next play.
        playButton.setChecked(playing);
        showControls(false);
    }

    // 缓冲进度更新
    @Override
    public void onBufferingUpdate(QMediaPlayer player, int percent) {
        // There are three cases: 100 or more hides the loading page, 0 resets to the loading text,
        // and anything in between shows the loading page with a percentage.
        if (percent >= 100) {
            bufferPercent = defaultStatus;
            hideLoading();
        }else if (percent == 0) {
            bufferPercent = 0;
            bufferText.setText(R.string.video_loading);
            showBufferStatus(0);
            showLoading();
        } else {
            showLoading();
            Log.i("player", "lastBuffer:" + bufferPercent + ";percent:" + percent);
            // The field only grows: if it holds 40 and 25 arrives, the text still shows 40%.
            if (bufferPercent < percent) {
                bufferPercent = percent;
            }
            showBufferStatus(percent);
        }
    }

    // 播放出错（如地址解析失败），显示错误页，可点击重试
    @Override
    public boolean onError(QMediaPlayer player, int what, Object extra) {
        networkError = true;
        showNetworkError();
        // Shows the error page and blocks tap toggling; the refresh button is the way out.
        return true;
    }

    public void seekTo(int progress) {
        seekTo(progress, true);
    }

    protected void seekTo(int progress, boolean seeking) {
        // With seeking false this does nothing, as when the bar moved only through progress
        // updates.
        if (seeking) {
            seekPending = true;
            videoView.seekTo(progress);
        }
    }

    /**
     * Progress updates are dropped while a seek is pending, so the bar does not jump back before
     * onSeekComplete reports completion.
     */
    public void updateProgress(int progress, int secondary) {
        if (seekPending)
            return;
        // Zero positions and an unknown duration are skipped, so this path does not move the bar
        // before a duration is set.
        if (progress > 0 && seekBar != null && duration > 0) {
            updateProgressBar(progress, secondary);
        }
    }

    protected void updateProgressBar(int progress, int secondary) {
        Logger.logError("progress : " + progress);
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(secondary);
        String currentTime = TimeUtil.formatTime(progress);
        currentTimeText.setText(currentTime);
    }
    protected void showLoading() {
        // The animation restarts only when none is attached or the page is hidden, so repeated
        // buffering updates do not reset it.
        if (loadingImage.getAnimation() == null || loadingPage.getVisibility() != View.VISIBLE) {
            loadingPage.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.play_loading);
            loadingImage.startAnimation(loadingAnimation);
            loadingAnimation.start();
        }
        backButton.setVisibility(View.VISIBLE);
        // The controls are forced visible here, and showControls then restarts the hide timer.
        bottomControl.setVisibility(VISIBLE);
        disablePlayingView.setVisibility(INVISIBLE);
        showControls(true);
    }

    private void hideLoading() {
        loadingPage.setVisibility(View.GONE);
        loadingPage.clearAnimation();
        disablePlayingView.setVisibility(GONE);
    }
    private void showNetworkError(){
        // The hide timer is cancelled and the flag set to visible, but the bottom bar is hidden,
        // which leaves the back button and the error view.
        handler.removeCallbacks(hideControlsTask);
        showControls(false);
        loadingPage.setVisibility(GONE);
        disablePlayingView.setVisibility(VISIBLE);
        bottomControl.setVisibility(INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The argument only chooses the loading text when it is zero; the percentage shown comes from
     * the field.
     */
    private void showBufferStatus(int bufferPercent) {
        if(bufferPercent == 0){
            bufferText.setText(context.getString(R.string.video_loading));
        }else
            bufferText.setText(context.getString(R.string.already_download)+"  " + this.bufferPercent + "%");

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        switch (viewId) {
            case R.id.playerplaybutton:
                if (isChecked) {
                    // After completion, pressing play calls restart with the loading page instead
                    // of start.
                    if (suppressCheckEvent) {
                        videoView.restart();
                        showLoading();
                        showBufferStatus(0);
                        suppressCheckEvent = false;
                    } else{
                        videoView.start();
                    }
                    seekBar.setPlayStatus(true);
                } else {
                    videoView.pause();
                    seekBar.setPlayStatus(false);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(Seekbar seekbar, int progress, boolean fromUser) {
        // Remembered for onStopTrackingTouch; while dragging, only the current-time label follows
        // the thumb.
        seeking = fromUser;
        if(fromUser){
            String currentTime = TimeUtil.formatTime(progress);
            currentTimeText.setText(currentTime);
        }
    }

    @Override
    public void onStartTrackingTouch(Seekbar seekbar) {

    }

    @Override
    public void onStopTrackingTouch(Seekbar seekbar) {
        seekTo(seekbar.getProgress(), seeking);
    }
    public void setDataSource(String url) {
        // Stored first so the refresh button can start the same URL again.
        dataSource = url;
        // When isXSTMUrl(url) is false the stream plays without a network check and a cache notice is
        // shown.
        if(!com.qihoo.qplayer.util.AgreementUtil.isXSTMUrl(url)) {
            hideLoading();
            videoView.setDataSource(url);
            ToastUtil.showToast(context,context.getString(R.string.play_cache));
        }else {
            checkNetworkAndStart();
        }
    }

    private boolean checkNetworkAndStart(){
        boolean ret = true;
        DownloadConfig downloadConfig = new DownloadConfig(context);
        PrefsHelper prefs = new PrefsHelper(context);
        // Mobile data is allowed only when the disable_play preference is explicitly false; it
        // defaults to true.
        downloadConfig.setMobileNetworkAllowed(!prefs.getBoolean("disable_play",true));
        if (downloadConfig.isNetworkAllowed()){
            // Clearing the error flag before starting lets taps toggle the controls again.
            networkError = false;
            videoView.setDataSource(dataSource);
            showLoading();
        }else {
            networkError = true;
            showNetworkError();
            ret = false;
        }
        return ret;
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void release() {
        // Playback is stopped before the player view is released.
        videoView.stopPlayback();
        videoView.release();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void reset() {
        if (seekBar != null)
            seekBar.setProgress(0);
        // When the button was unchecked, checking it fires onCheckedChanged, which starts or
        // restarts playback.
        if (playButton != null)
            playButton.setChecked(true);
        String time = TimeUtil.formatTime(0);
        currentTimeText.setText(time);
        totalTimeText.setText("00:00");
    }
}
