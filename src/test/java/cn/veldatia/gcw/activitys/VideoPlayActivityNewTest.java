package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.VideoOneRequest;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.VideoCache;
import cn.veldatia.gcw.view.widgets.PlayerVideoView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qihoo.qplayer.QMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.StandInServer;

/** The player screen as a user runs it: jobs 8 (play) and 9 (like, favourite, download). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityNewTest {

    private Activity from;

    @Before
    public void setUp() {
        StandInServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void playsThroughTheResolverAndARelatedVideoInPlace() throws Exception {
        int plays = serverVideo(1).play_num;
        VideoPlayActivityNew.start(from, video(1));
        VideoPlayActivityNew a = open();
        await(() -> text(a, R.id.playertotalplaytime).equals("04:13") && text(a, R.id.video_name).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.loadingPage).getVisibility());
        assertTrue(text(a, R.id.playercurrentplaytime).compareTo("00:02") >= 0);
        assertEquals("月亮之上 广场舞", text(a, R.id.video_name));
        assertEquals("赵老师", text(a, R.id.video_play_username));
        assertEquals(String.valueOf(plays + 1), text(a, R.id.video_play_number));
        assertEquals(plays + 1, serverVideo(1).play_num);

        // fullscreen and back out of it; then turning the phone does the same
        a.findViewById(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player(a).getLayoutParams().height);
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        android.view.OrientationEventListener rotate = ReflectionHelpers.getField(a, "orientationListener");
        rotate.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate.onOrientationChanged(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // the related videos come from the server; tapping one plays it in place
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        await(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.download_video_name) != null);
        String song = ((TextView) list.getChildAt(1).findViewById(R.id.download_video_name)).getText().toString();
        list.getChildAt(1).performClick();
        await(() -> !text(a, R.id.video_name).equals("月亮之上 广场舞") && !text(a, R.id.playertotalplaytime).equals("00:00"));
        assertTrue(song.endsWith(text(a, R.id.video_name).replace(" 广场舞", "")));
        assertFalse(text(a, R.id.playertotalplaytime).equals("04:13"));
    }

    private static FrameLayout player(Activity a) {
        return (FrameLayout) ((ViewGroup) a.findViewById(R.id.video_player_content)).getChildAt(0);
    }

    // --- helpers ---

    private VideoPlayActivityNew open() {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayActivityNew.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The video as the server now counts it, through the app's own lookup. */
    private static DanceVideo serverVideo(int id) throws Exception {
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

    private static DanceVideo video(int id) throws Exception {
        String json = new String(Files.readAllBytes(new File(System.getProperty("basedir", "."), "stubs/host/host/data.json").toPath()), "UTF-8");
        for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return new Gson().fromJson(e, DanceVideo.class);
            }
        }
        throw new IllegalArgumentException("no video " + id);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
