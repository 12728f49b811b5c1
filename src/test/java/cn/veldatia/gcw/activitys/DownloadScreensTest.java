package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.network.tools.FileUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.StandInServer;

/** The downloaded page of the main screen and the downloading screen, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        StandInServer.ranges.clear();
        network(ConnectivityManager.TYPE_WIFI);
        newManager();
        deleteAll(new File(FileUtils.getGcwDirectory()));
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.streamDelayMs = 0;
        newManager();
    }

    @Test
    public void downloadedPageShowsSizesAndDeletes() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask one = startDownload(manager, 1);
        DownloadTask two = startDownload(manager, 2);
        await(() -> one.isFinished() && two.isFinished());
        String sd = Environment.getExternalStorageDirectory().getPath();
        ShadowStatFs.registerStats(sd, 1000, 100, 100);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.star).performClick();
        View page = main.downloadedFragment.getView();
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        await(() -> rows(list, R.id.download_video_name).size() == 2);
        List<String> sizes = new ArrayList<String>();
        for (View v : rows(list, R.id.downloaded_file_size)) {
            sizes.add(text(v));
        }
        assertTrue(sizes.contains(FileUtils.formatSize(StandInServer.streamBytes(1).length)));
        assertTrue(sizes.contains(FileUtils.formatSize(StandInServer.streamBytes(2).length)));
        TextView sdInfo = (TextView) page.findViewById(R.id.sd_card_info);
        assertEquals("总空间 3.91Mb，剩余 400.00Kb", sdInfo.getText().toString());

        // edit mode: tick the first row, delete, confirm
        page.findViewById(R.id.right_btn).performClick();
        idle();
        list.getChildAt(0).performClick();
        ShadowStatFs.registerStats(sd, 1000, 200, 200);
        page.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        await(() -> rows(list, R.id.download_video_name).size() == 1);
        assertEquals(1, DownloadItemTools.loadCompletedVideos(app).size());
        assertEquals("总空间 3.91Mb，剩余 800.00Kb", sdInfo.getText().toString());

        // out of edit mode a tap plays the video that is left
        page.findViewById(R.id.right_btn).performClick();
        idle();
        list.getChildAt(0).performClick();
        assertEquals(VideoPlayActivityNew.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** VideoPlayAdapter.startDownload: the task for the video is persisted, then all start. */
    private DownloadTask startDownload(DownloadManager manager, int id) throws Exception {
        DownloadTask task = manager.createTask(new VideoDownloadInfo(video(id)), app);
        manager.persistTask(app, task);
        manager.startAll();
        return task;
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

    /** The views with this id in the list's rows, top to bottom. */
    private static List<View> rows(ViewGroup list, int id) {
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                found.add(v);
            }
        }
        return found;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Drops the shared instance, as a new process would start without it. */
    private static void newManager() throws Exception {
        Field f = DownloadManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}
