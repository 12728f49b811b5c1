/*
 * Drives VideoControllerView inside a plain Activity as the app uses it, with StandInServer
 * answering the tudou resolver and ShadowQMediaPlayer answering for the native player, so the
 * playback position follows the looper clock. Each play call builds a fresh player and waits until
 * the total time is shown or the error page appears. run then advances the clock so a playing
 * video's position moves by the same amount. Tests cover play, pause and seek by touch on the
 * Seekbar, a seek while another video loads, resolver failures, mobile-network blocking, release
 * after an error, and native events posted by hand.
 */
package cn.veldatia.gcw.view.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import host.StandInServer;

/** The player as VideoPlayActivityNew uses it: a controller, reset, then a resolver URL. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerViewTest {

    private Activity activity;
    /**
     * Replaced by every play call; the helpers read from whichever player was built last.
     */
    private VideoControllerView player;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the player on a video page of the tudou portal, as loadPlayer(true) does. */
    private void play(String page) throws Exception {
        player = new VideoControllerView(activity);
        // A fixed height of 270 px gives the player and its seek bar a real size to lay out and
        // touch.
        activity.setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 270));
        player.reset();
        player.setDataSource(MovieUrls.buildUrl(page, "tudou"));
        // Stops when the total time leaves "00:00" (the video was prepared) or the error page
        // shows, after at most 300 rounds; idle does not move the clock, so the position stays put
        // while waiting.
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
        // Moves the looper clock, and with it SystemClock.uptimeMillis, from which the shadow
        // computes a playing video's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void resolvedVideoPlaysPausesAndSeeks() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/1.html");
        // 04:13 is 253 s, the total taken from the resolved description; it matches the 253000 ms
        // used below.
        assertEquals("04:13", text(R.id.playertotalplaytime));
        run(3);
        assertEquals(View.GONE, player.findViewById(R.id.loadingPage).getVisibility());
        // Three seconds of clock while playing put the position at 3000 ms or more.
        assertTrue(player.getCurrentPosition() >= 3000);
        assertTrue(text(R.id.playercurrentplaytime).compareTo("00:02") >= 0);

        player.findViewById(R.id.playerplaybutton).performClick();
        int paused = player.getCurrentPosition();
        run(3);
        // Paused, the position stays fixed even though the clock moved 3 seconds.
        assertEquals(paused, player.getCurrentPosition());

        // drags the seek bar's thumb to the middle
        Seekbar bar = (Seekbar) player.findViewById(R.id.playerplayprogressseekbar);
        // The track is the bar's width less 48 px, and mid is 24 px plus half of that track.
        float track = bar.getWidth() - 48, mid = 24 + track / 2;
        // Presses where the thumb sits now, scaling the progress by the 253000 ms maximum onto the
        // track.
        touch(bar, MotionEvent.ACTION_DOWN, 12 + track * bar.getProgress() / 253000);
        touch(bar, MotionEvent.ACTION_MOVE, mid);
        touch(bar, MotionEvent.ACTION_UP, mid);
        run(1);
        int sought = player.getCurrentPosition();
        assertEquals(bar.getProgress(), sought);
        // Half of 253000 ms is 126500 ms; within one second counts as the middle.
        assertTrue(Math.abs(sought - 126500) < 1000);

        player.findViewById(R.id.playerplaybutton).performClick();
        run(2);
        // Resumed for 2 seconds, the position moves about 2000 ms, with 300 ms of tolerance.
        assertEquals(sought + 2000, player.getCurrentPosition(), 300);
        // About 126500 plus 2000 is 128500 ms, shown as 02:08.
        assertEquals("02:08", text(R.id.playercurrentplaytime));
    }

    /** Another video loaded while one plays: a seek before it is prepared does not stop later seeks. */
    @Test
    public void seekWhileTheNextVideoLoadsLeavesSeekingWorking() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/1.html");
        run(2);
        // The new source is set while the first video plays, so the next drag happens before it is
        // prepared.
        player.setDataSource(MovieUrls.buildUrl("http://v.tudou.example/show/4.html", "tudou"));
        Seekbar bar = (Seekbar) player.findViewById(R.id.playerplayprogressseekbar);
        dragToMiddle(bar);
        PlayerVideoView video = (PlayerVideoView) player.findViewById(R.id.video_view);
        // Waits until the new video has started before the second drag.
        await(() -> video.getStates() == QMediaPlayer.PlayerState.Started);
        run(1);
        dragToMiddle(bar);
        run(1);
        // The second seek must take effect, showing the early seek left seeking working.
        assertEquals(bar.getProgress(), player.getCurrentPosition(), 300);
    }

    private static void dragToMiddle(Seekbar bar) {
        float track = bar.getWidth() - 48, mid = 24 + track / 2;
        // maxValue is read by reflection because this video's length is not fixed in the test.
        touch(bar, MotionEvent.ACTION_DOWN, 12 + track * bar.getProgress() / (int) ReflectionHelpers.getField(bar, "maxValue"));
        touch(bar, MotionEvent.ACTION_MOVE, mid);
        touch(bar, MotionEvent.ACTION_UP, mid);
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and y is fixed at 12 px inside the bar.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 12, 0));
    }

    @Test
    public void resolverFailureShowsTheErrorPage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The resolver has no answer for this page, so resolving fails.
        play("http://v.tudou.example/show/unknown.html");
        assertEquals(View.VISIBLE, player.findViewById(R.id.disable_playing).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loadingPage).getVisibility());
    }

    @Test
    public void mobileNetworkWithPlayDisabledRequestsNothing() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // With a mobile network and disable_play set, the player must not fetch anything.
        new PrefsHelper(activity).putBoolean("disable_play", true);
        play("http://v.tudou.example/show/1.html");
        assertEquals(View.VISIBLE, player.findViewById(R.id.disable_playing).getVisibility());
        PlayerVideoView video = (PlayerVideoView) player.findViewById(R.id.video_view);
        // Idle shows the player was never given a source.
        assertEquals(QMediaPlayer.PlayerState.Idle, video.getStates());
    }

    private PlayerVideoView video() {
        return (PlayerVideoView) player.findViewById(R.id.video_view);
    }

    /** An event as the native library posts it to the player. */
    private void nativeEvent(int what, int arg1, int arg2) {
        // Calls the static entry point the native library uses, with a weak reference to this
        // view's player, so the event goes through QMediaPlayer's own handling.
        ReflectionHelpers.callStaticMethod(QMediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, new WeakReference<QMediaPlayer>(video().mMediaPlayer)),
                ClassParameter.from(int.class, what), ClassParameter.from(int.class, arg1),
                ClassParameter.from(int.class, arg2), ClassParameter.from(Object.class, null));
    }

    @Test
    public void releaseAfterAnErrorFreesTheNativePlayer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/unknown.html");
        assertEquals(QMediaPlayer.PlayerState.Error, video().getStates());
        player.release();
        assertEquals(QMediaPlayer.PlayerState.End, video().getStates());
        // The shadow sets mNativeContext to 1 in native_setup and back to 0 when released.
        assertEquals(0, (int) ReflectionHelpers.getField(video().mMediaPlayer, "mNativeContext"));
    }

    /** The resolver answers 200 with no stream in it: nothing, or a body the decoder can't open. */
    @Test
    public void resolverReplyWithoutAStreamShowsTheErrorPage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Two replies are tried: an empty body and a JSON body with no stream.
        for (String body : new String[] {"", "{\"error\":\"no stream\"}"}) {
            // Port 0 lets the system pick a free port.
            HttpServer resolver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            resolver.createContext("/", ex -> {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // With HttpServer, a length of -1 means no body, while 0 would mean a chunked
                // body.
                ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            resolver.start();
            // The http.proxyPort property sends the resolver request to this server for clients
            // that honour it.
            System.setProperty("http.proxyPort", String.valueOf(resolver.getAddress().getPort()));
            try {
                play("http://v.tudou.example/show/1.html");
            } finally {
                // Points the proxy back to StandInServer before stopping, so the next round and
                // later tests reach it again.
                System.setProperty("http.proxyPort", String.valueOf(StandInServer.port()));
                resolver.stop(0);
            }
            assertEquals(View.VISIBLE, player.findViewById(R.id.disable_playing).getVisibility());
            assertEquals(View.GONE, player.findViewById(R.id.loadingPage).getVisibility());
            assertEquals(QMediaPlayer.PlayerState.Error, video().getStates());
        }
    }

    /** The native side opens audio at a rate the device rejects: the player falls back and plays on. */
    @Test
    public void audioAtARejectedSampleRateKeepsPlaying() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/1.html");
        nativeEvent(1004, 1000, 2); // MEDIA_AUDIO_OPEN: 1000 Hz, two channels
        run(2);
        assertTrue(video().isPlaying());
        // The position keeps moving, so playback goes on after the rejected audio rate.
        assertTrue(player.getCurrentPosition() >= 2000);
    }

    /** A stream error recovers the video where it was: paused stays paused, playing plays on. */
    @Test
    public void streamErrorKeepsThePausedOrPlayingState() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        play("http://v.tudou.example/show/1.html");
        run(2);
        player.findViewById(R.id.playerplaybutton).performClick();
        int paused = player.getCurrentPosition();
        // A stream error while paused must not resume playback.
        nativeEvent(1009, 0, 0); // MEDIA_STREAM_ERROR
        run(3);
        assertFalse(video().isPlaying());
        assertEquals(paused, player.getCurrentPosition());

        player.findViewById(R.id.playerplaybutton).performClick();
        // Two errors in a row while playing: playback goes on and the position still moves 2
        // seconds on from the paused one.
        nativeEvent(1009, 0, 0);
        nativeEvent(1009, 0, 0);
        run(2);
        assertTrue(video().isPlaying());
        assertEquals(paused + 2000, player.getCurrentPosition(), 300);
    }
}
