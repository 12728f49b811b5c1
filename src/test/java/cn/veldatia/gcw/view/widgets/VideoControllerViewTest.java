package cn.veldatia.gcw.view.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.veldatia.gcw.Fixtures.await;
import static cn.veldatia.gcw.Fixtures.network;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.MovieUrls;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.view.widgets.seekbar.Seekbar;

import com.qihoo.qplayer.QMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import host.StandInServer;

/** The player as VideoPlayActivityNew uses it: a controller, reset, then a resolver URL. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerViewTest {

    private Activity activity;
    private VideoControllerView player;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the player on a video page of the tudou portal, as loadPlayer(true) does. */
    private void play(String page) throws Exception {
        player = new VideoControllerView(activity);
        activity.setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 270));
        player.reset3();
        player.setDataSource(MovieUrls.buildUrl(page, "tudou"));
        for (int i = 0; i < 300 && text(R.id.playertotalplaytime).equals("00:00")
                && player.findViewById(R.id.disable_playing).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void resolvedVideoPlaysPausesAndSeeks() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/1.html");
        assertEquals("04:13", text(R.id.playertotalplaytime));
        run(3);
        assertEquals(View.GONE, player.findViewById(R.id.loadingPage).getVisibility());
        assertTrue(player.getCurrentPosition() >= 3000);
        assertTrue(text(R.id.playercurrentplaytime).compareTo("00:02") >= 0);

        player.findViewById(R.id.playerplaybutton).performClick();
        int paused = player.getCurrentPosition();
        run(3);
        assertEquals(paused, player.getCurrentPosition());

        // drags the seek bar's thumb to the middle
        Seekbar bar = (Seekbar) player.findViewById(R.id.playerplayprogressseekbar);
        float track = bar.getWidth() - 48, mid = 24 + track / 2;
        touch(bar, MotionEvent.ACTION_DOWN, 12 + track * bar.getProgress() / 253000);
        touch(bar, MotionEvent.ACTION_MOVE, mid);
        touch(bar, MotionEvent.ACTION_UP, mid);
        run(1);
        int sought = player.getCurrentPosition();
        assertEquals(bar.getProgress(), sought);
        assertTrue(Math.abs(sought - 126500) < 1000);

        player.findViewById(R.id.playerplaybutton).performClick();
        run(2);
        assertEquals(sought + 2000, player.getCurrentPosition(), 300);
        assertEquals("02:08", text(R.id.playercurrentplaytime));
    }

    /** Another video loaded while one plays: a seek before it is prepared does not stop later seeks. */
    @Test
    public void seekWhileTheNextVideoLoadsLeavesSeekingWorking() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/1.html");
        run(2);
        player.setDataSource(MovieUrls.buildUrl("http://v.tudou.example/show/4.html", "tudou"));
        Seekbar bar = (Seekbar) player.findViewById(R.id.playerplayprogressseekbar);
        dragToMiddle(bar);
        PlayerVideoView video = (PlayerVideoView) player.findViewById(R.id.video_view);
        await(() -> video.getStates() == QMediaPlayer.PlayerState.Started);
        run(1);
        dragToMiddle(bar);
        run(1);
        assertEquals(bar.getProgress(), player.getCurrentPosition(), 300);
    }

    private static void dragToMiddle(Seekbar bar) {
        float track = bar.getWidth() - 48, mid = 24 + track / 2;
        touch(bar, MotionEvent.ACTION_DOWN, 12 + track * bar.getProgress() / (int) ReflectionHelpers.getField(bar, "maxValue"));
        touch(bar, MotionEvent.ACTION_MOVE, mid);
        touch(bar, MotionEvent.ACTION_UP, mid);
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 12, 0));
    }

    @Test
    public void resolverFailureShowsTheErrorPage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/unknown.html");
        assertEquals(View.VISIBLE, player.findViewById(R.id.disable_playing).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loadingPage).getVisibility());
    }

    @Test
    public void mobileNetworkWithPlayDisabledRequestsNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        new PrefsHelper(activity).putBoolean("disable_play", true);
        play("http://v.tudou.example/show/1.html");
        assertEquals(View.VISIBLE, player.findViewById(R.id.disable_playing).getVisibility());
        PlayerVideoView video = (PlayerVideoView) player.findViewById(R.id.video_view);
        assertEquals(QMediaPlayer.PlayerState.Idle, video.getStates());
    }
}
