/*
 * Walks through MainActivity and the screens its square feed opens, with StandInServer serving the
 * feeds and StandInServer.unreachable used for outage, error and cache cases. Screens are built
 * with Robolectric; each intent a tap records is checked for its target class before open builds
 * that screen from it. The await here differs from Fixtures.await: it runs queued main-looper
 * tasks one at a time and moves the system clock 20 ms per round, so animations such as the
 * pull-to-refresh header progress, and it gives up after 300 rounds. openEntry, open, list, back
 * and VIDEO are package-visible.
 */
package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.SquareFragment;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.models.ScrollItem;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.util.VideoCache;
import cn.veldatia.gcw.view.adapter.SquareHeaderAdapter;
import cn.veldatia.gcw.view.adapter.VideoPagerAdapter;

import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import host.StandInServer;

/** The main screen and the lists reached from the square feed, as a user taps through them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_content);
        main.findViewById(R.id.me).performClick();
        // The me tab is page 2; its focus view becomes fully opaque while the square tab's drops
        // to zero.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, main.findViewById(R.id.me).findViewById(R.id.focus_view).getAlpha(), 0);
        assertEquals(0f, main.findViewById(R.id.square).findViewById(R.id.focus_view).getAlpha(), 0);
        main.findViewById(R.id.star).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The first back only shows a toast and keeps the screen; a second back right after
        // finishes it.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pendingDownloadResumesAndExitConfirmStopsIt() throws Exception {
        // Slow streaming keeps the resumed download running when back is pressed.
        StandInServer.streamDelayMs = 1000;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Clearing DownloadManager's private instance makes getInstance build a new manager; it is
        // cleared again after persisting, so MainActivity starts with a manager that knows the
        // task only from storage.
        Field f = DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // a download left unfinished by the last run
        manager.persistTask(RuntimeEnvironment.getApplication(),
                manager.createTask(new VideoDownloadInfo(new Gson().fromJson(VIDEO, DanceVideo.class)), RuntimeEnvironment.getApplication()));
        f.set(null, null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The new manager has loaded the persisted task, and starting MainActivity is expected to
        // set it downloading.
        DownloadTask task = (DownloadTask) DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getAllTasks().get(0);
        await(() -> task.isDownloading());
        back(controller.get());
        // With a download running, back asks in a dialog instead of showing the toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你有缓存视频没有下载完，是否要退出", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(controller.get().isFinishing());
        // Destroying the activity and draining the looper must leave the task stopped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isStopped());
        StandInServer.streamDelayMs = 0;
    }

    @Test
    public void squareFeedLoadsMoreAndOpensBannerAndVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = list(main);
        // Waits for both a feed row and a banner dot before inspecting either.
        await(() -> feed.findViewById(R.id.dance_video_title) != null
                && ((ViewGroup) main.findViewById(R.id.view_spot)).getChildCount() > 0);
        // the banner carousel with one dot a banner
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.view_spot)).getChildCount());
        // the banner shown now: types 1 (web page) and 2 (video) take turns in the stand-in's carousel
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.scroll_view_flipper);
        // Which banner shows first depends on timing, so the expected target is worked out from
        // the index: 0 and 2 open BrowserActivity on the event and learn pages, 1 and 3 open the
        // player.
        int shown = flipper.getDisplayedChild();
        flipper.getCurrentView().performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        if (shown % 2 == 0) {
            assertEquals(BrowserActivity.class.getName(), banner.getComponent().getClassName());
            assertEquals("http://www.dance-app.example/static/html/wap/" + (shown == 0 ? "event" : "learn") + ".html",
                    banner.getStringExtra("url"));
        } else {
            assertEquals(VideoPlayActivityNew.class.getName(), banner.getComponent().getClassName());
        }
        // a fling to the left shows the next banner; the timer then flips once in 5 s, not twice
        long t = SystemClock.uptimeMillis();
        // The swipe runs right to left, x going from 3w/4 through w/2 to w/4 within 40 ms.
        int w = flipper.getWidth();
        // as the page under the finger hands them on (Robolectric's flipper keeps its pages GONE)
        flipper.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 3 / 4, 20, 0));
        flipper.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w / 2, 20, 0));
        flipper.onInterceptTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w / 4, 20, 0));
        // The fling moves to the next banner, wrapping from 3 to 0.
        assertEquals((shown + 1) % 4, flipper.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // One step past the fling: with shown 3 the fling gives 0 and the timer then gives 1.
        assertEquals((shown + 2) % 4, flipper.getDisplayedChild());

        // Scrolling to the last row and reporting the idle state should load the next page, so the
        // count must grow.
        int count = feed.getAdapter().getCount();
        feed.scrollToPosition(count - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle state is delivered by hand to the scroll listener the feed registered.
        shadowOf(feed).getOnScrollListener().onScrollStateChanged(feed, RecyclerView.SCROLL_STATE_IDLE);
        await(() -> feed.getAdapter().getCount() > count);

        // a changed like count redraws a row scrolled to the top
        feed.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        SquareFragment square = (SquareFragment) ((VideoPagerAdapter) ((ViewPager) main.findViewById(R.id.main_content))
                .getAdapter()).getItem(0);
        // A deep copy made through Gson, so raising zan_num leaves the fragment's own object alone
        // until VideoCache passes the update on.
        DanceVideo changed = new Gson().fromJson(new Gson().toJson(square.getVideoList().get(3)), DanceVideo.class);
        changed.zan_num += 1000;
        VideoCache.getInstance().updateVideo(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the row on screen shows the new count, so updates reach rows
        // already bound.
        assertEquals(String.valueOf(changed.zan_num), ((TextView) feed.getChildAt(0).findViewById(R.id.praise_number)).getText().toString());
        feed.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivityNew.class.getName(), play.getComponent().getClassName());

        main.findViewById(R.id.scroll_to_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll-to-top button brings the first visible position back to 0.
        assertEquals(0, feed.getFirstVisiblePosition());
        main.findViewById(R.id.invitation_friends).performClick();
        assertEquals(InvitationFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.right_btn).performClick();
        assertEquals(SearchVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the next start, server down: the first page comes from the cache
        StandInServer.unreachable(() -> {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            SquareFragment cached = (SquareFragment) ((VideoPagerAdapter) ((ViewPager) again.findViewById(R.id.main_content))
                    .getAdapter()).getItem(0);
            // While the server is unreachable a new MainActivity must still fill 15 videos, the
            // first page cached by the earlier load.
            await(() -> cached.getVideoList().size() == 15);
        });
    }

    @Test
    public void closedMainScreenNoLongerFollowsVideoChanges() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SquareFragment square = (SquareFragment) ((VideoPagerAdapter) ((ViewPager) controller.get().findViewById(R.id.main_content))
                .getAdapter()).getItem(0);
        // Waits so there is a loaded video to update once the screen is gone.
        await(() -> !square.getVideoList().isEmpty());
        controller.pause().stop().destroy();
        DanceVideo changed = new Gson().fromJson(new Gson().toJson(square.getVideoList().get(0)), DanceVideo.class);
        VideoCache.getInstance().updateVideo(changed);
        // After destroy, updateVideo must not replace the fragment's entry with the copy, so the
        // two stay different objects.
        assertNotSame(changed, square.getVideoList().get(0));
    }

    @Test
    public void songRankingOpensTheSongsVideos() throws Exception {
        Activity songs = openEntry(R.id.all_people_dance);
        RecyclerView list = list(songs);
        await(() -> list.findViewById(R.id.song_num) != null);
        // Ranks are zero-padded to two digits, the first being 01.
        assertEquals("01", ((TextView) list.findViewById(R.id.song_num)).getText().toString());
        String song = ((TextView) list.findViewById(R.id.song_title)).getText().toString();
        list.getChildAt(0).performClick();

        Activity videos = open(shadowOf(songs).getNextStartedActivity(), SongRankItemActivity.class);
        RecyclerView list2 = list(videos);
        await(() -> list2.findViewById(R.id.dance_video_title) != null);
        // The videos screen lists the song's videos, whose titles start with the song name.
        assertTrue(((TextView) list2.findViewById(R.id.dance_video_title)).getText().toString().startsWith(song));
        list2.getChildAt(0).performClick();
        assertEquals(VideoPlayActivityNew.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starOpensTeamPageWithItsVideos() throws Exception {
        Activity stars = openEntry(R.id.star_list);
        RecyclerView list = list(stars);
        await(() -> list.findViewById(R.id.star_name) != null);
        String name = ((TextView) list.findViewById(R.id.star_name)).getText().toString();
        list.getChildAt(0).performClick();

        Activity team = open(shadowOf(stars).getNextStartedActivity(), DanceTeamDetailActivity.class);
        RecyclerView list2 = list(team);
        await(() -> list2.findViewById(R.id.download_video_name) != null);
        // the star's info in the header, then the star's newest video
        assertEquals(name, ((TextView) list2.findViewById(R.id.name)).getText().toString());
        // The header row shows the star's name and count of works; the first video row shows its
        // song with the label prefix.
        assertEquals("5个作品", ((TextView) list2.findViewById(R.id.dance_number)).getText().toString());
        assertEquals("舞曲：荷塘月色", ((TextView) list2.findViewById(R.id.download_video_name)).getText().toString());
    }

    @Test
    public void hotRankingListsByPlaysWithMedals() throws Exception {
        Activity rank = openEntry(R.id.hot_rank);
        RecyclerView list = list(rank);
        await(() -> list.getChildCount() >= 3);
        // The first three rows carry a visible medal icon.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.hot_rank_icon).getVisibility());
        }
        int top = Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.download_play_number)).getText().toString());
        int second = Integer.parseInt(((TextView) list.getChildAt(1).findViewById(R.id.download_play_number)).getText().toString());
        // Rows are ordered by play count, highest first.
        assertTrue(top >= second);
        // With position 3 moved to the top, its icon is INVISIBLE, so only ranks 1 to 3 get
        // medals.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.hot_rank_icon).getVisibility());
    }

    @Test
    public void errorViewRetries() throws Exception {
        // A one-element array lets the lambda hand out the activity, since a lambda cannot assign
        // a local variable.
        MainActivity[] main = new MainActivity[1];
        StandInServer.unreachable(() -> {
            main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> LaunchTest.findByText(main[0].getWindow().getDecorView(), "网络出错了，点击重试") != null);
        });
        // The error text is tapped after the server is reachable again, so the retry loads the
        // feed.
        LaunchTest.findByText(main[0].getWindow().getDecorView(), "网络出错了，点击重试").performClick();
        RecyclerView feed = list(main[0]);
        await(() -> feed.isShown() && feed.findViewById(R.id.dance_video_title) != null);
    }

    @Test
    public void failedPullStopsTheRefreshHeader() throws Exception {
        Activity rank = openEntry(R.id.hot_rank);
        RecyclerView list = list(rank);
        await(() -> list.getChildCount() >= 3);
        PtrFrameLayout ptr = (PtrFrameLayout) rank.findViewById(R.id.ptr_frame);
        StandInServer.unreachable(() -> {
            // autoRefresh starts a pull refresh from code; it fails because the server cannot be
            // reached.
            ptr.autoRefresh();
            await(() -> LaunchTest.findByText(rank.getWindow().getDecorView(), "网络出错了，点击重试") != null);
        });
        // The header must stop refreshing after the failure instead of staying in its refreshing
        // state.
        await(() -> !ptr.isRefreshing());
        LaunchTest.findByText(rank.getWindow().getDecorView(), "网络出错了，点击重试").performClick();
        await(() -> list.isShown() && list.getChildCount() >= 3);
    }

    @Test
    public void downloadsRefreshReachesTheShownPageAfterRecreate() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity main = controller.get();
        // After recreate, refreshDownloads must reach the new activity's fragment, which is
        // attached.
        main.refreshDownloads();
        assertTrue(main.downloadedFragment.isAdded());
    }

    @Test
    public void emptyCarouselBindsWithoutDots() {
        // Built outside any activity so an empty banner list can be bound directly.
        SquareHeaderAdapter adapter = new SquareHeaderAdapter(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.setBanners(new ArrayList<ScrollItem>());
        // No banners give no dots.
        assertEquals(0, ((ViewGroup) header.itemView.findViewById(R.id.view_spot)).getChildCount());
    }

    /** Taps an entry button of the square feed and opens the screen it starts. */
    static Activity openEntry(int button) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button is awaited before the tap, as it may only appear once the feed has loaded.
        await(() -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        // Each entry opens GcwFragmentAvtivity, from which the caller reads the list.
        return open(shadowOf(main).getNextStartedActivity(), GcwFragmentAvtivity.class);
    }

    static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Fails at once when the intent targets another class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.list);
    }

    /**
     * Single-quoted JSON, which Gson's fromJson accepts because it reads leniently.
     */
    static final String VIDEO = "{'id':2,'title':'伤不起 花园舞蹈队','src_portal':'letv','src_link':'http://v.letv.example/show/2.html'}";

    static void back(Activity a) {
        // Both the down and the up event are dispatched, as a key press delivers.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper until the condition holds, task by task with the clock going on (the pull header animates). */
    static void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // At most 200 queued tasks run per round, so work that keeps reposting itself cannot
            // stop the clock from moving.
            for (int k = 0; k < 200 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
            // Moving the clock 20 ms lets delayed messages and animation frames come due; the real
            // sleep gives background threads such as network calls time to post their results.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // After 300 rounds, about 6 s of simulated time, an unmet condition fails the test.
        assertTrue("timed out", done.getAsBoolean());
    }
}
