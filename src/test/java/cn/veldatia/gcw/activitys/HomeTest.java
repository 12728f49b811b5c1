package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, main.findViewById(R.id.me).findViewById(R.id.focus_view).getAlpha(), 0);
        assertEquals(0f, main.findViewById(R.id.square).findViewById(R.id.focus_view).getAlpha(), 0);
        main.findViewById(R.id.star).performClick();
        assertEquals(1, pager.getCurrentItem());

        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pendingDownloadResumesAndExitConfirmStopsIt() throws Exception {
        StandInServer.streamDelayMs = 1000;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Field f = DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        // a download left unfinished by the last run
        manager.persistTask(RuntimeEnvironment.getApplication(),
                manager.createTask(new VideoDownloadInfo(new Gson().fromJson(VIDEO, DanceVideo.class)), RuntimeEnvironment.getApplication()));
        f.set(null, null);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DownloadTask task = (DownloadTask) DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getAllTasks().get(0);
        await(() -> task.isDownloading());
        back(controller.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你有缓存视频没有下载完，是否要退出", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isStopped());
        StandInServer.streamDelayMs = 0;
    }

    static final String VIDEO = "{'id':2,'title':'伤不起 花园舞蹈队','src_portal':'letv','src_link':'http://v.letv.example/show/2.html'}";

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
