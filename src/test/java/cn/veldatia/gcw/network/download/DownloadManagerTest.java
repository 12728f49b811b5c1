/*
 * Drives the DownloadManager singleton against StandInServer. The server serves each video's
 * bytes, slowed by streamDelayMs, and records each request's Range header in ranges. setUp empties
 * earlier downloads and sets a 10 ms delay; tearDown resets the delay and calls newManager, as the
 * resume test does to play a restart, so the next getInstance does not reuse this manager. The
 * tests check a full download and its saved file, and resuming by the start byte of later Range
 * headers. They also check that removal clears files and records, and that two failure paths make
 * no byte request at all. The last tests cover how queued progress and speed calls reach
 * listeners, and deleting a task that never started.
 */
package cn.veldatia.gcw.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.veldatia.gcw.Fixtures.await;
import static cn.veldatia.gcw.Fixtures.freshDownloads;
import static cn.veldatia.gcw.Fixtures.network;
import static cn.veldatia.gcw.Fixtures.newManager;
import static cn.veldatia.gcw.Fixtures.startDownload;
import static cn.veldatia.gcw.Fixtures.video;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.tools.FileUtils;

import com.qihoo.download.TaskScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.StandInServer;

/** The download job through DownloadManager, as the player's download button uses it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;

    /** What a screen's TaskListener hears: the status at each change, and the progress calls. */
    static class Recorder implements TaskScheduler.TaskListener {
        /**
         * Holds the task's status at each change, in order; tests read the last entry as the final
         * status and look for earlier ones with contains.
         */
        final List<Integer> statuses = new ArrayList<Integer>();
        int progress;

        public void onStatusChanged(com.qihoo.download.DownloadTask task) {
            statuses.add(task.getStatus());
        }

        public void onProgress(com.qihoo.download.DownloadTask task) {
            progress++;
        }

        public void onSpeedChanged(com.qihoo.download.DownloadTask task) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshDownloads();
        // Tests that must catch a download part way through raise this delay to 50.
        StandInServer.streamDelayMs = 10;
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.streamDelayMs = 0;
        newManager();
    }

    @Test
    public void addedVideoIsDownloadedAndListed() throws Exception {
        DanceVideo video = video(1);
        DownloadManager manager = DownloadManager.getInstance(app);
        Recorder rec = new Recorder();
        manager.addListener(rec);
        DownloadTask task = startDownload(manager, video);
        await(() -> task.isFinished());

        // Status 20 must appear at some point, onProgress must have fired, and the last status
        // must be 60.
        assertTrue(rec.statuses.contains(20));
        assertTrue(rec.progress > 0);
        assertEquals(60, (int) rec.statuses.get(rec.statuses.size() - 1));
        // The completed list's first entry must be video 1, which relies on freshDownloads having
        // emptied it before the test.
        assertEquals(1, DownloadItemTools.loadCompletedVideos(app).get(0).id);
        String path = DownloadItemTools.findGcwFile("1");
        assertNotNull(path);
        // The file saved under id "1" must match the server's bytes for video 1 exactly.
        assertArrayEquals(StandInServer.streamBytes(1), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void stoppedDownloadResumesFromSavedBytes() throws Exception {
        // With the slower stream, the task can be stopped after 20000 bytes and well before the
        // end of the file.
        StandInServer.streamDelayMs = 50;
        DanceVideo video = video(2);
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask task = startDownload(manager, video);
        // past the first chunk, whose progress was saved
        await(() -> task.getStartOffset() > 20000);
        manager.stopTask(task);
        // the manager's total progress is the bytes downloaded so far, not the file's size
        long progress = manager.getTotalProgress();
        assertTrue(progress > 20000 && progress < task.getTotalSize());
        // The number of Range requests so far is kept so that only requests made after the restart
        // are looked at.
        int requests = StandInServer.ranges.size();

        // started again by the same manager
        manager.startTask(task);
        // After startTask, the test waits for at least two new requests, and the newest must start
        // past byte 0, so the task resumed rather than starting over.
        await(() -> StandInServer.ranges.size() >= requests + 2);
        assertTrue(rangeStart(StandInServer.ranges.size() - 1) > 0);
        manager.stopTask(task);
        // The task must report stopped, followed by a pause, before the manager is replaced; the
        // new manager must then find exactly one pending record.
        await(() -> task.isStopped());
        Thread.sleep(200);

        // after a restart: a new manager loads the pending record, as MainActivity does
        newManager();
        manager = DownloadManager.getInstance(app);
        List<VideoDownloadInfo> pending = DownloadItemTools.loadPendingTasks(app);
        assertEquals(1, pending.size());
        int before = StandInServer.ranges.size();
        // addTask followed by startAll plays the restart; the newest Range must again start past
        // 0, and the finished file must still match video 2's bytes.
        manager.addTask(pending.get(0), app);
        manager.startAll();
        await(() -> DownloadItemTools.findGcwFile("2") != null);

        assertTrue(rangeStart(StandInServer.ranges.size() - 1) > 0);
        assertTrue(StandInServer.ranges.size() > before);
        assertArrayEquals(StandInServer.streamBytes(2),
                Files.readAllBytes(new File(DownloadItemTools.findGcwFile("2")).toPath()));
    }

    @Test
    public void removedTaskLosesItsFilesAndRecord() throws Exception {
        StandInServer.streamDelayMs = 50;
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask task = startDownload(manager, video(3));
        // The test waits until some bytes have arrived so there are files on disk for removeTask
        // to delete.
        await(() -> task.getStartOffset() > 0);

        manager.removeTask(task);
        File dir = new File(FileUtils.getGcwDirectory());
        // The test waits until no name starting with "3" is left in the gcw directory and the
        // cache directory is empty or missing. It then checks that no pending record is left and
        // that the manager no longer holds the task.
        await(() -> dir.list((d, name) -> name.startsWith("3")).length == 0 && cacheEmpty());
        assertTrue(DownloadItemTools.loadPendingTasks(app).isEmpty());
        assertFalse(manager.containsTask(task));
    }

    @Test
    public void removedTaskLosesItsDataFileUnderThePlainId() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask task = startDownload(manager, video(6));
        await(() -> task.isFinished());
        // the data file as it is between its two renames: under the plain id, before ".gcw"
        File data = new File(FileUtils.getGcwDirectory(), "6");
        // The finished "6.gcw" is renamed back to "6", so removeTask must also find and delete the
        // data file under that name.
        assertTrue(new File(data.getPath() + ".gcw").renameTo(data));

        manager.removeTask(task);
        await(() -> !data.exists());
    }

    @Test
    public void unknownPageFails() throws Exception {
        DanceVideo video = video(4);
        // The page link is one the server does not know; the task must end at status 50 without a
        // single Range request.
        video.src_link = "http://v.tudou.example/show/none.html";
        DownloadManager manager = DownloadManager.getInstance(app);
        Recorder rec = new Recorder();
        manager.addListener(rec);
        DownloadTask task = startDownload(manager, video);
        await(() -> task.isFailed());

        assertEquals(50, (int) rec.statuses.get(rec.statuses.size() - 1));
        assertTrue(StandInServer.ranges.isEmpty());
    }

    @Test
    public void mobileNetworkWithSwitchOffDownloadsNothing() throws Exception {
        // The network is set to mobile before newManager, so the new manager starts under that
        // network. The task must fail at status 50, with no Range request and no saved file.
        network(ConnectivityManager.TYPE_MOBILE);
        newManager();
        DownloadManager manager = DownloadManager.getInstance(app);
        Recorder rec = new Recorder();
        manager.addListener(rec);
        DownloadTask task = startDownload(manager, video(5));
        await(() -> task.isFailed());

        assertEquals(50, (int) rec.statuses.get(rec.statuses.size() - 1));
        assertTrue(StandInServer.ranges.isEmpty());
        assertNull(DownloadItemTools.findGcwFile("5"));
    }

    /** Which tasks a listener heard of through onProgress and onSpeedChanged. */
    static class TaskRecorder implements TaskScheduler.TaskListener {
        /**
         * Both lists keep the task objects in the order they reached the listener.
         */
        final List<Object> progressed = new ArrayList<Object>();
        final List<Object> speeds = new ArrayList<Object>();

        public void onStatusChanged(com.qihoo.download.DownloadTask task) {
        }

        public void onProgress(com.qihoo.download.DownloadTask task) {
            progressed.add(task);
        }

        public void onSpeedChanged(com.qihoo.download.DownloadTask task) {
            speeds.add(task);
        }
    }

    @Test
    public void queuedProgressAndSpeedOfTwoTasksBothReachListeners() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        TaskRecorder rec = new TaskRecorder();
        manager.addListener(rec);
        DownloadTask a = manager.createTask(new VideoDownloadInfo(video(1)), app);
        DownloadTask b = manager.createTask(new VideoDownloadInfo(video(2)), app);

        // as the download threads report, before the main looper runs
        manager.onProgress(a);
        // Without this wait, b's progress could fall inside the throttle that follows a's. Both a
        // and b must reach the listener in order, for progress and for speed, so calls queued for
        // different tasks are not merged.
        Thread.sleep(600); // past the manager's progress throttle
        manager.onProgress(b);
        manager.onSpeedChanged(a);
        manager.onSpeedChanged(b);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(a, b), rec.progressed);
        assertEquals(Arrays.asList(a, b), rec.speeds);
    }

    @Test
    public void deletedTaskThatNeverStartedIsMarkedDeleted() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask task = manager.createTask(new VideoDownloadInfo(video(6)), app);
        // The task is persisted but never started; deleteTask must still mark it deleted and drop
        // it from the manager.
        manager.persistTask(app, task);

        manager.deleteTask(task);
        assertTrue(task.isDeleted());
        assertFalse(manager.containsTask(task));
    }

    private static long rangeStart(int i) {
        String r = StandInServer.ranges.get(i);
        // Reads the start byte from a header of the form "bytes=N-...": for example "bytes=20480-"
        // gives 20480.
        return Long.parseLong(r.substring("bytes=".length(), r.indexOf('-')));
    }

    private static boolean cacheEmpty() {
        String[] names = new File(FileUtils.getGcwDirectory(), "cache").list();
        // list() returns null when the cache directory does not exist, and that case counts as
        // empty.
        return names == null || names.length == 0;
    }
}
