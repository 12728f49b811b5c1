package cn.veldatia.gcw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.network.tools.FileUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.StandInServer;

/** What several tests share: the stand-in's videos, the network type, waiting on the main looper. */
public class Fixtures {

    /** A video as the stand-in's data file holds it. */
    public static DanceVideo video(int id) throws Exception {
        // Resolved against the basedir property, or the working directory, so the data file is
        // found wherever the build runs.
        String json = new String(Files.readAllBytes(new File(System.getProperty("basedir", "."), "stubs/host/host/data.json").toPath()), "UTF-8");
        for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("videos")) {
            // The first video with the id wins; an id not in the file throws.
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return new Gson().fromJson(e, DanceVideo.class);
            }
        }
        throw new IllegalArgumentException("no video " + id);
    }

    /** The device's active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of 20 ms, so roughly 30 s plus the idle time, before the assertion
        // fails.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle, so callbacks posted as the condition came true have run before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** VideoPlayAdapter.startDownload: the task for the video is persisted, then all start. */
    public static DownloadTask startDownload(DownloadManager manager, DanceVideo video) {
        Context app = RuntimeEnvironment.getApplication();
        DownloadTask task = manager.createTask(new VideoDownloadInfo(video), app);
        // Persisted before startAll, so the task is stored by the time it starts.
        manager.persistTask(app, task);
        manager.startAll();
        return task;
    }

    /** A download test's start: the stand-in running, Wi-Fi, no manager and no files left from before. */
    public static void freshDownloads() throws Exception {
        StandInServer.start();
        // Clears the recorded Range headers, so a test sees only its own requests.
        StandInServer.ranges.clear();
        network(ConnectivityManager.TYPE_WIFI);
        newManager();
        // Removes files from earlier tests, so nothing counts as already downloaded.
        deleteAll(new File(FileUtils.getGcwDirectory()));
    }

    /** Drops the shared download manager, as a new process would start without it. */
    public static void newManager() throws Exception {
        // The private static field; the next getInstance builds a new manager.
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
        // The directory itself goes last, since File.delete fails on a directory that still has
        // children.
        f.delete();
    }
}
