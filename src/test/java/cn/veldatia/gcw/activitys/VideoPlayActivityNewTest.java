/*
 * Robolectric tests of the video player screen and the favourites list, driven as a user would.
 * Each test clears the DownloadManager and VideoCache singletons, starts StandInServer, sets Wi-Fi
 * and builds a plain activity, from. A test asks VideoPlayActivityNew.start or startById on from,
 * then open() builds the screen from the intent that call recorded. Asynchronous results are
 * awaited through Fixtures.await conditions. serverVideo reads counts back through the app's own
 * VideoOneRequest, so plays and likes can be compared before and after on the server side.
 */
package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.veldatia.gcw.Fixtures.await;
import static cn.veldatia.gcw.Fixtures.network;
import static cn.veldatia.gcw.Fixtures.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.database.FavoriteStore;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.VideoOneRequest;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.VideoCache;
import cn.veldatia.gcw.view.adapter.SelectableVideoAdapter;
import cn.veldatia.gcw.view.widgets.PlayerVideoView;

import com.android.volley.VolleyError;
import com.qihoo.qplayer.QMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import host.StandInServer;

/** The player screen and the favourites list as a user runs them: jobs 8 (play), 9 (like, favourite, download), 10. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityNewTest {

    /**
     * Launches every screen under test. open() pops its next recorded intent, so each start or
     * startById call must be paired with exactly one open().
     */
    private Activity from;

    @Before
    public void setUp() {
        // a new process starts without the shared download manager and video cache
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        // Clearing both static instances gives every test empty singletons. Without this, cached
        // videos and download tasks from an earlier test in the same run would carry over.
        ReflectionHelpers.setStaticField(VideoCache.class, "instance", null);
        StandInServer.start();
        // Wi-Fi is the default; the disabled-play test switches to mobile itself.
        network(ConnectivityManager.TYPE_WIFI);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void playsThroughTheResolverAndARelatedVideoInPlace() throws Exception {
        // Reads the server's play count before opening, so the one-play increment can be checked
        // on screen and on the server.
        int plays = serverVideo(1).play_num;
        VideoPlayActivityNew.start(from, video(1));
        VideoPlayActivityNew a = open();
        await(() -> text(a, R.id.playertotalplaytime).equals("04:13") && text(a, R.id.video_name).length() > 0);
        // Advances the looper clock 3 s so playback moves on. Comparing the time as a string works
        // because mm:ss is zero-padded: "00:03" sorts after "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.loadingPage).getVisibility());
        assertTrue(text(a, R.id.playercurrentplaytime).compareTo("00:02") >= 0);
        assertEquals("月亮之上 广场舞", text(a, R.id.video_name));
        assertEquals("赵老师", text(a, R.id.video_play_username));
        assertEquals(String.valueOf(plays + 1), text(a, R.id.video_play_number));
        assertEquals(plays + 1, serverVideo(1).play_num);

        // one tap on the play button pauses (the time stays while the clock runs), the next resumes
        View play = a.findViewById(R.id.playerplaybutton);
        // While paused, 3 s of clock leave the current time unchanged. After the second click, 3
        // more seconds move it strictly forward.
        play.performClick();
        String paused = text(a, R.id.playercurrentplaytime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, text(a, R.id.playercurrentplaytime));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(text(a, R.id.playercurrentplaytime).compareTo(paused) > 0);

        // fullscreen and back out of it; then turning the phone does the same
        a.findViewById(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player(a).getLayoutParams().height);
        // Back while in fullscreen only returns to portrait; the screen stays open.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        // The listener is read by reflection and fed angles directly: 90 degrees asks for
        // landscape, 0 for portrait.
        android.view.OrientationEventListener rotate = ReflectionHelpers.getField(a, "orientationListener");
        rotate.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate.onOrientationChanged(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // the related videos come from the server; tapping one plays it in place
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // Waits until child 1 is bound with a name view, then takes its name text and taps that
        // row.
        await(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.download_video_name) != null);
        String song = ((TextView) list.getChildAt(1).findViewById(R.id.download_video_name)).getText().toString();
        list.getChildAt(1).performClick();
        await(() -> !text(a, R.id.video_name).equals("月亮之上 广场舞") && !text(a, R.id.playertotalplaytime).equals("00:00"));
        // The tapped row's name must end with the new title without its " 广场舞" suffix. The total
        // time must also differ from the first video's 04:13.
        assertTrue(song.endsWith(text(a, R.id.video_name).replace(" 广场舞", "")));
        assertFalse(text(a, R.id.playertotalplaytime).equals("04:13"));

        a.findViewById(R.id.play_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** The screen rebuilt by the system with its saved state (a configuration change it does not handle): the player is back. */
    @Test
    public void recreatedScreenRestoresThePlayer() throws Exception {
        VideoPlayActivityNew.start(from, video(1));
        ActivityController<VideoPlayActivityNew> screen = Robolectric.buildActivity(VideoPlayActivityNew.class,
                shadowOf(from).getNextStartedActivity()).setup();
        await(() -> text(screen.get(), R.id.playertotalplaytime).equals("04:13"));
        // recreate() destroys and rebuilds the activity from its saved state. The player is then
        // expected to load the video again and show the same total time.
        screen.recreate();
        await(() -> text(screen.get(), R.id.playertotalplaytime).equals("04:13"));
    }

    /** A push or banner for a video the server no longer has: the error view, no crash. */
    @Test
    public void unknownIdShowsTheErrorView() throws Exception {
        // Id 999 is unknown to the server: the related area shows the retry text and the total
        // time stays at 00:00.
        VideoPlayActivityNew.startById(from, 999);
        VideoPlayActivityNew a = open();
        await(() -> LaunchTest.findByText(a.findViewById(R.id.video_player_related), "网络出错了，点击重试") != null);
        assertEquals("00:00", text(a, R.id.playertotalplaytime));
    }

    /** Each visit counts a play into a new copy of the video: the cache keeps only the newest. */
    @Test
    public void replayedVideoIsCachedOnceWithItsNewestCount() throws Exception {
        VideoPlayActivityNew a = null;
        // Opens video 6 twice by id. Each open counts a play, and the second one's count is the
        // one kept in the cache.
        for (int i = 0; i < 2; i++) {
            VideoPlayActivityNew.startById(from, 6);
            a = open();
            VideoPlayActivityNew shown = a;
            await(() -> text(shown, R.id.video_play_number).length() > 0);
        }
        // Reads VideoCache's static videos set and expects a single entry with id 6, whose
        // play_num matches what the second screen shows.
        HashSet<DanceVideo> cached = ReflectionHelpers.getStaticField(VideoCache.class, "videos");
        assertEquals(1, cached.stream().filter(v -> v.id == 6).count());
        assertEquals(text(a, R.id.video_play_number), String.valueOf(VideoCache.findById(6).play_num));
    }

    @Test
    public void mobileNetworkWithPlayDisabledShowsTheDisabledView() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // Mobile network together with the stored disable_play flag: the disabled view shows, the
        // player stays Idle and no duration is loaded.
        new PrefsHelper(from).putBoolean("disable_play", true);
        VideoPlayActivityNew.start(from, video(4));
        VideoPlayActivityNew a = open();
        await(() -> text(a, R.id.video_name).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.disable_playing).getVisibility());
        assertEquals(QMediaPlayer.PlayerState.Idle, ((PlayerVideoView) a.findViewById(R.id.video_view)).getStates());
        assertEquals("00:00", text(a, R.id.playertotalplaytime));
    }

    @Test
    public void likeIsCountedOnceAndShownInTheInfoRowAndTheSquareList() throws Exception {
        int likes = serverVideo(3).zan_num;
        // the square list, as SquareFragment hands it to VideoCache
        final List<DanceVideo> square = new ArrayList<DanceVideo>(List.of(video(2), video(3)));
        VideoCache.getInstance().addListener(new VideoCache.VideoListener() {
            public List<DanceVideo> getVideoList() {
                return square;
            }

            public void onVideoChanged(Object video) {
            }
        });
        // opened by id only, as from a banner or a push
        VideoPlayActivityNew.startById(from, 3);
        VideoPlayActivityNew a = open();
        // Waits for both the total time and the like button text before tapping, so the click
        // lands on a loaded screen.
        await(() -> text(a, R.id.playertotalplaytime).equals("03:39") && text(a, R.id.like_btn).length() > 0);

        a.findViewById(R.id.like_btn).performClick();
        assertEquals(String.valueOf(likes + 1), text(a, R.id.video_praise_number));
        assertEquals("已赞", text(a, R.id.like_btn));
        FrameLayout content = (FrameLayout) a.findViewById(R.id.video_player_content);
        // The like briefly adds a second child to the player content; 2 s of looper clock remove
        // it again.
        assertEquals(2, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, content.getChildCount());
        // Real sleep, not clock time, lets the like request reach the server before its count is
        // read back.
        Thread.sleep(300);
        assertEquals(likes + 1, serverVideo(3).zan_num);
        assertEquals(likes + 1, square.get(1).zan_num);

        // A second like only shows a toast; neither the screen count nor the server count changes.
        a.findViewById(R.id.like_btn).performClick();
        assertEquals("已经赞过了喔", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), text(a, R.id.video_praise_number));
        Thread.sleep(300);
        assertEquals(likes + 1, serverVideo(3).zan_num);

        // the flag is kept: the next visit shows it liked
        VideoPlayActivityNew.startById(from, 3);
        VideoPlayActivityNew again = open();
        await(() -> text(again, R.id.like_btn).length() > 0);
        assertEquals("已赞", text(again, R.id.like_btn));
        assertEquals(String.valueOf(likes + 1), text(again, R.id.video_praise_number));
    }

    @Test
    public void downloadFollowsItsProgressThenThePlayerPlaysTheFile() throws Exception {
        VideoPlayActivityNew.start(from, video(7));
        VideoPlayActivityNew a = open();
        await(() -> text(a, R.id.download_btn).length() > 0);
        assertEquals("下载", text(a, R.id.download_btn));
        a.findViewById(R.id.download_btn).performClick();
        assertEquals("下载中", text(a, R.id.download_btn));
        // Right after the click, the shared DownloadManager holds exactly one downloading task.
        assertEquals(1, DownloadManager.getInstance(a).getDownloadingTasks().size());
        await(() -> text(a, R.id.download_btn).equals("已下载"));
        String file = DownloadItemTools.findGcwFile("7");
        // The downloaded file, found by id "7", must match StandInServer.streamBytes(7) byte for
        // byte.
        assertArrayEquals(StandInServer.streamBytes(7), Files.readAllBytes(new File(file).toPath()));

        // opened again (by id): it plays the file, not the resolver's stream
        VideoPlayActivityNew.startById(from, 7);
        VideoPlayActivityNew again = open();
        await(() -> text(again, R.id.video_name).length() > 0);
        // The reopened player's mPath is the local file, and the toast tells the user it plays the
        // download.
        assertEquals(file, ReflectionHelpers.getField(again.findViewById(R.id.video_view), "mPath"));
        assertEquals("正在播放已下载的视频", ShadowToast.getTextOfLatestToast());
        assertEquals("已下载", text(again, R.id.download_btn));
    }

    @Test
    public void favouriteShowsInTheFavouritesListAndIsDeletedThere() throws Exception {
        VideoPlayActivityNew.start(from, video(5));
        VideoPlayActivityNew a = open();
        await(() -> text(a, R.id.colletion_btn).length() > 0);
        a.findViewById(R.id.colletion_btn).performClick();
        assertEquals("已收藏", text(a, R.id.colletion_btn));
        assertTrue(FavoriteStore.exists(5));
        // a like after it shows in the favourites list too
        a.findViewById(R.id.like_btn).performClick();
        String likes = text(a, R.id.video_praise_number);

        FavoriteListActivity.start(a, a.getString(R.string.favorited));
        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        await(() -> rows.getChildCount() == 1);
        assertEquals("舞曲：自由飞翔", text(list, R.id.download_video_name));
        assertEquals(likes, text(list, R.id.download_praise_number));

        // edit mode: check boxes and the delete panel; deleting with nothing checked keeps it
        list.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.findViewById(R.id.delete_panel).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.checkbox).getVisibility());
        confirmDelete(list);
        assertTrue(FavoriteStore.exists(5));

        // Tapping the row in edit mode checks it; deleting then empties the store and shows the
        // empty-list text.
        rows.getChildAt(0).performClick();
        confirmDelete(list);
        await(() -> LaunchTest.findByText(list.findViewById(R.id.viewer), "还没有收藏的视频") != null);
        assertFalse(FavoriteStore.exists(5));
        assertEquals(View.VISIBLE, LaunchTest.findByText(list.findViewById(R.id.viewer), "还没有收藏的视频").getVisibility());
    }

    /** A checked row reused for another position, as RecyclerView recycles rows: the checked video is still deleted. */
    @Test
    public void checkedRowReusedElsewhereIsStillDeleted() throws Exception {
        FavoriteStore.save(video(1));
        FavoriteStore.save(video(2));
        FavoriteListActivity.start(from, "已收藏");
        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        await(() -> rows.getChildCount() == 2);
        list.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SelectableVideoAdapter adapter = ReflectionHelpers.getField(
                list.getSupportFragmentManager().findFragmentById(R.id.viewer), "adapter");
        // Creates one holder, binds it to position 0 and checks it, then rebinds the same holder
        // to position 1. Deleting must still remove item 0's video, so the check belongs to the
        // item, not to the holder.
        RecyclerView.ViewHolder row = adapter.onCreateBasicViewHolder(rows, 0);
        adapter.onBindBasicViewHolder(row, 0);
        row.itemView.performClick();
        List<DanceVideo> items = ReflectionHelpers.getField(adapter, "items");
        int checked = items.get(0).id;
        adapter.onBindBasicViewHolder(row, 1);
        confirmDelete(list);
        // Two favourites were saved, so one must remain, and it must not be the checked one.
        await(() -> FavoriteStore.loadAll().size() == 1);
        assertFalse(FavoriteStore.exists(checked));
    }

    /**
     * Taps delete, asserts the latest dialog's question text, confirms it, and idles the main
     * looper so the deletion runs before the caller checks the result.
     */
    private static void confirmDelete(Activity list) {
        list.findViewById(R.id.delete).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("是否要删除选中项", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FrameLayout player(Activity a) {
        // The player frame is the first child of video_player_content; fullscreen sets its height
        // to MATCH_PARENT.
        return (FrameLayout) ((ViewGroup) a.findViewById(R.id.video_player_content)).getChildAt(0);
    }

    // --- helpers ---

    private VideoPlayActivityNew open() {
        // getNextStartedActivity removes the intent it returns, so repeated calls yield successive
        // launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayActivityNew.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns "" when the view is absent, so await conditions can poll before the view exists.
        // Any view found is cast to TextView.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The video as the server now counts it, through the app's own lookup. */
    private static DanceVideo serverVideo(int id) throws Exception {
        // The listener fills got when data arrives and ignores errors and loading changes. The
        // method waits until got is non-empty and returns the first video.
        final List<DanceVideo> got = new ArrayList<DanceVideo>();
        new VideoOneRequest(new DataListener<List<DanceVideo>>() {
            public void onDataLoaded(boolean a, boolean b, List<DanceVideo> list) {
                got.addAll(list);
            }

            public void onError(VolleyError error) {
            }

            public void onLoadingChanged(boolean loading) {
            }
        }).setVideoId(String.valueOf(id));
        await(() -> !got.isEmpty());
        return got.get(0);
    }
}
