/*
 * Plays one dance video above a list of related videos, choosing between a downloaded local file
 * and a remote URL. onCreate reads the id, path and portal from the intent, looks up a local file
 * for the id and builds the player at a 16:9 height. It also sets up a VideoOneRequest for the id
 * that reports back to this activity, then loads whatever source is known. A lookup result fills
 * in a missing path or portal through applyVideo, while picking a related video replaces the whole
 * source. The rotation, back and fullscreen listeners share the fullscreen and orientationState
 * fields, and toggleFullscreen is the only method here that flips fullscreen.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.fragments.RelatedVideoFragmentNew;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.VideoOneRequest;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.util.DisplayUtils;
import cn.veldatia.gcw.util.MovieUrls;
import cn.veldatia.gcw.view.widgets.VideoControllerView;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class VideoPlayActivityNew extends BaseActivity implements DataListener<List<DanceVideo>> {
	/**
	 * Intent extra keys. The path and portal are optional and read back as empty strings when
	 * absent.
	 */
	private static final String EXTRA_VIDEO_ID = "vid";
	private static final String EXTRA_VIDEO_PATH = "vpath";
	private static final String EXTRA_VIDEO_PORTAL = "vportal";
	private int videoId;
	private String videoPath;
	private String videoPortal;
	private RelatedVideoFragmentNew relatedFragment;
	private VideoControllerView player;
	private DanceVideo video;
	private FrameLayout contentLayout;
	private VideoOneRequest videoLoader;
	/**
	 * Path of a downloaded copy of the video; when it is non-empty, loadPlayer uses it ahead of
	 * the remote source.
	 */
	private String cachedPath;
	private OrientationEventListener orientationListener;
    /**
     * orientationState holds one of these two values.
     */
    final int portraitState = 1;  //Portrait
    final int landscapeState = 2; //Landscape

    /**
     * Starts as portrait; AutoRotateListener updates it and compares readings against it to tell a
     * real change.
     */
    int orientationState = portraitState; //Record orientation
    boolean fullscreen = false;           //Fullscreen flag

	public static void start(Context context, DanceVideo video) {
		// Passes the source link and portal along so playback can start without waiting for the
		// lookup.
		startWithSource(context, video.id, video.src_link, video.src_portal);
	}

	/**
	 * Only the id is sent, so path and portal read back as empty. Unless a downloaded file exists,
	 * no source is set until the lookup returns.
	 */
	public static void startById(Context context, int vid) {
		Intent intent = new Intent(context, VideoPlayActivityNew.class);
		intent.putExtra(EXTRA_VIDEO_ID, vid);
		context.startActivity(intent);
	}

	public static void startWithSource(Context context, int vid, String path, String portal) {
		Intent intent = new Intent(context, VideoPlayActivityNew.class);
		intent.putExtra(EXTRA_VIDEO_ID, vid);
		intent.putExtra(EXTRA_VIDEO_PATH, path);
		intent.putExtra(EXTRA_VIDEO_PORTAL, portal);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play_new);

		readIntentExtras();

		initViews();

		// Registered here and removed in onDestroy, so the related list hears download events for
		// this screen's whole lifetime.
		DownloadManager.getInstance(this).addListener(relatedFragment);

		videoLoader = new VideoOneRequest(this);
		videoLoader.setVideoId(String.valueOf(videoId));

		loadPlayer(false);

		startOrientationListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (orientationListener != null) {
			orientationListener.enable();
		}
	}

	private void readIntentExtras() {
		Bundle args = getIntent().getExtras();
		// With no extras, the id stays 0 and the path and portal stay null, which loadPlayer
		// treats as no source.
		if (null != args) {
			videoId = args.getInt(EXTRA_VIDEO_ID);
			videoPath = args.getString(EXTRA_VIDEO_PATH, "");
			videoPortal = args.getString(EXTRA_VIDEO_PORTAL, "");
			cachedPath = DownloadItemTools.findGcwFile(String.valueOf(videoId));
		}
	}

	private void initViews() {
		contentLayout = (FrameLayout) findViewById(R.id.video_player_content);

		player = new VideoControllerView(this);
		player.setControllScreenListener(new FullscreenToggleListener(this));
		player.setOnBackListener(new PlayerBackClickListener(this));

		// The player height is 9/16 of the screen width; for example, 1080 px wide gives 607.5,
		// cast down to 607.
		float height = DisplayUtils.getScreenWidth(this) * 9f / 16f;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) height);

		contentLayout.addView(player, params);
		relatedFragment = (RelatedVideoFragmentNew) getSupportFragmentManager()
				.findFragmentById(R.id.video_player_related);
	}

	final void toggleFullscreen() {
		// Entering fullscreen locks landscape, hides the status bar and lets the player fill its
		// frame; leaving restores portrait and the 16:9 height.
		if (!fullscreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			player.setLayoutParams(params);
			fullscreen = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			float height = DisplayUtils.getScreenWidth(this) * 9f / 16f;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
			player.setLayoutParams(params);
			fullscreen = false;
		}
	}

	private void startOrientationListener() {
		orientationListener = new AutoRotateListener(this, this);
		orientationListener.enable();
	}

	/**
	 * newVideo true means the user picked another video, so every source field is replaced and the
	 * player is reset. False means the lookup for the current id returned, and it only fills in a
	 * missing path or portal.
	 */
	private void applyVideo(boolean newVideo, DanceVideo video) {
		this.video = video;
		// The local file is looked up again for the new id, and the loader is pointed at the new
		// id after the player reloads.
		if (newVideo) {
			videoId = video.id;
			videoPortal = video.src_portal;
			videoPath = video.src_link;
			cachedPath = DownloadItemTools.findGcwFile(String.valueOf(videoId));

			loadPlayer(true);

			videoLoader.setVideoId(String.valueOf(videoId));
		} else {
			// Path and portal are replaced together when either is missing, and the player reloads
			// only when there is no cached file, since a cached file is already the source. For
			// example, after startById(42) the path is empty, so the lookup's src_link becomes the
			// source.
			if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoPortal)) {
				videoPath = video.src_link;
				videoPortal = video.src_portal;
				if (TextUtils.isEmpty(cachedPath)) {
					loadPlayer(true);
				}
			}
			relatedFragment.onVideoSelected(video);
		}
	}

	private void loadPlayer(boolean reset) {
		if (reset) {
			player.reset();
		}
		// Source priority is the cached file first, then a URL built from path and portal; with
		// neither, nothing is set. An encoding failure is printed and also leaves no source.
		if (!TextUtils.isEmpty(cachedPath)) {
			player.setDataSource(cachedPath);
		} else if (!TextUtils.isEmpty(videoPath)) {
			try {
				player.setDataSource(MovieUrls.buildUrl(videoPath, videoPortal));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void playVideo(DanceVideo video) {
		applyVideo(true, video);
	}

	public void onLikeClicked() {
		showActionAnimation(R.drawable.like_big);
	}

	public void onCollectClicked() {
		showActionAnimation(R.drawable.collection_big);
	}

	public void onDownloadClicked() {
		showActionAnimation(R.drawable.download_big);
	}

	private void showActionAnimation(int resId) {
		// Each tap adds its own centered image to the video frame; fillAfter keeps the last frame
		// shown until the delayed removal.
		ImageView img = new ImageView(this);
		img.setBackgroundResource(resId);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		final FrameLayout layout = (FrameLayout) findViewById(R.id.video_player_content);
		Animation scale = AnimationUtils.loadAnimation(this, R.anim.like_show);
		scale.setFillAfter(true);
		img.startAnimation(scale);
		Handler handler = new Handler();
		// The listener is attached before the view joins the layout, so it is in place before the
		// animation can draw.
		scale.setAnimationListener(new LikeAnimationListener(this, handler, img, layout));
		layout.addView(img, params);
	}

	@Override
	public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> videoList) {
		// Only the first item is used; an id the server doesn't know gives none, shown as an error.
		if (videoList == null || videoList.isEmpty()) {
			onError(null);
			return;
		}
		applyVideo(false, videoList.get(0));
	}

	@Override
	public void onError(VolleyError error) {
		// Also reached with a null error when the lookup returns no video.
		relatedFragment.showRefreshError();
	}

	@Override
	public void onLoadingChanged(boolean loading) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back in fullscreen is consumed to leave fullscreen instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
			toggleFullscreen();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player, unregisters the related fragment and stops orientation readings
		// before the base teardown.
		player.release();
		DownloadManager.getInstance(this).removeListener(relatedFragment);
		if (orientationListener != null) {
			orientationListener.disable();
		}
		super.onDestroy();
	}
}
