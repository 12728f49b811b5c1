/*
 * Runs real downloads against StandInServer through the shared DownloadManager and checks the two
 * screens that show them: the downloaded page inside MainActivity and DownloadingVideoActivity.
 * setUp starts each test with no manager, no files left over and Wi-Fi active; tearDown clears the
 * stream delay and drops the manager, so the next getInstance builds a new one. Tests act by
 * tapping rows located with the private helpers, and wait with Fixtures.await, which runs the main
 * looper until a condition holds. StandInServer.ranges keeps the byte ranges requested, which is
 * how the tests see where a resumed download starts and whether any request was made at all.
 */
package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.veldatia.gcw.Fixtures.await;
import static cn.veldatia.gcw.Fixtures.freshDownloads;
import static cn.veldatia.gcw.Fixtures.network;
import static cn.veldatia.gcw.Fixtures.newManager;
import static cn.veldatia.gcw.Fixtures.startDownload;
import static cn.veldatia.gcw.Fixtures.video;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.tools.FileUtils;
import cn.veldatia.gcw.util.PrefsHelper;

import com.qihoo.download.TaskScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.StandInServer;

/** The downloaded page of the main screen and the downloading screen, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshDownloads();
    }

    @After
    public void tearDown() throws Exception {
        // A test that slowed the stream must not slow the next one.
        StandInServer.streamDelayMs = 0;
        newManager();
    }

    @Test
    public void downloadedPageShowsSizesAndDeletes() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask one = startDownload(manager, video(1));
        DownloadTask two = startDownload(manager, video(2));
        // Both tasks finish before MainActivity is built, so the downloaded page sees them when it
        // first loads.
        await(() -> one.isFinished() && two.isFinished());
        String sd = Environment.getExternalStorageDirectory().getPath();
        // Arguments are path, block count, free blocks and available blocks. With Robolectric's
        // 4096-byte block, 1000 blocks are 4,096,000 bytes, shown as 3.91Mb, and 100 blocks are
        // 409,600 bytes, shown as 400.00Kb, so the label divides by 1024.
        ShadowStatFs.registerStats(sd, 1000, 100, 100);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The star tab shows the downloaded page; its fragment is read straight from the
        // activity's field.
        main.findViewById(R.id.star).performClick();
        View page = main.downloadedFragment.getView();
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        // Rows are filled asynchronously, so the test waits for two name views instead of
        // asserting at once.
        await(() -> rows(list, R.id.download_video_name).size() == 2);
        List<String> sizes = new ArrayList<String>();
        for (View v : rows(list, R.id.downloaded_file_size)) {
            sizes.add(text(v));
        }
        // Each row shows its finished file's size in FileUtils.formatSize form, equal to what
        // StandInServer streams for that video; row order is not checked.
        assertTrue(sizes.contains(FileUtils.formatSize(StandInServer.streamBytes(1).length)));
        assertTrue(sizes.contains(FileUtils.formatSize(StandInServer.streamBytes(2).length)));
        TextView sdInfo = (TextView) page.findViewById(R.id.sd_card_info);
        assertEquals("总空间 3.91Mb，剩余 400.00Kb", sdInfo.getText().toString());

        // edit mode: tick the first row, delete, confirm
        page.findViewById(R.id.right_btn).performClick();
        // The edit-mode switch is run through before the tap, so the tap ticks the row instead of
        // playing it.
        idle();
        list.getChildAt(0).performClick();
        // Free space is raised before the delete, so the label must be read again afterwards: 200
        // × 4096 = 819,200 bytes, shown as 800.00Kb.
        ShadowStatFs.registerStats(sd, 1000, 200, 200);
        page.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        await(() -> rows(list, R.id.download_video_name).size() == 1);
        // The delete also removes the stored completed record, leaving one.
        assertEquals(1, DownloadItemTools.loadCompletedVideos(app).size());
        assertEquals("总空间 3.91Mb，剩余 800.00Kb", sdInfo.getText().toString());

        // out of edit mode a tap plays the video that is left
        page.findViewById(R.id.right_btn).performClick();
        idle();
        list.getChildAt(0).performClick();
        assertEquals(VideoPlayActivityNew.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadingScreenPausesResumesAndCancels() throws Exception {
        // The controller is kept so MainActivity can be paused, stopped and later restarted, as
        // when a user leaves it and comes back.
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.star).performClick();
        ViewGroup page = (ViewGroup) main.downloadedFragment.getView().findViewById(R.id.list);
        // Waiting for the empty-state text makes sure the page has loaded with no downloads before
        // any task is added.
        await(() -> LaunchTest.findByText(main.downloadedFragment.getView(), "还没有下载的视频").isShown());
        // Slows StandInServer's streaming so both downloads stay in progress long enough to watch
        // progress, pause and resume.
        StandInServer.streamDelayMs = 1000;
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask kept = startDownload(manager, video(3));
        DownloadTask cancelled = startDownload(manager, video(4));
        String keptTitle = video(3).title;
        String cancelledTitle = video(4).title;

        // the downloaded page's header row opens the downloading screen
        await(() -> rows(page, R.id.downloading_number).size() == 1);
        // The header row counts both running tasks.
        assertEquals("2个视频正在下载", text(rows(page, R.id.downloading_number).get(0)));
        page.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // MainActivity is stopped and the manager's listener count taken before the downloading
        // screen opens, so the later comparison covers only what DownloadingVideoActivity adds and
        // removes.
        mainCtl.pause().stop();
        int listeners = listeners(manager);
        ActivityController<DownloadingVideoActivity> ctl = Robolectric.buildActivity(DownloadingVideoActivity.class, next).setup();
        ViewGroup list = (ViewGroup) ctl.get().findViewById(R.id.list);

        // progress moves as bytes arrive
        await(() -> progress(list, keptTitle) > 0);
        int first = progress(list, keptTitle);
        await(() -> progress(list, keptTitle) > first);
        View keptRow = row(list, keptTitle);
        assertEquals(FileUtils.formatSize(StandInServer.streamBytes(3).length), text(keptRow.findViewById(R.id.downloading_file_size)));
        // The size label shows the full file size, and the speed label ends with a per-second
        // unit.
        assertTrue(text(keptRow.findViewById(R.id.downloading_speed)).endsWith("/s"));

        // a tap pauses, another resumes from the saved bytes
        row(list, keptTitle).performClick();
        // A pause shows as the task's stopped state; the request count taken now marks where
        // requests after the resume begin in ranges.
        await(() -> kept.isStopped());
        int requests = StandInServer.ranges.size();
        long saved = kept.getStartOffset();
        // The bytes saved before the pause must be above zero for the resume check to mean
        // anything.
        assertTrue(saved > 0);
        row(list, keptTitle).performClick();
        // Only requests made after the resume tap are looked at. One must ask for bytes starting
        // at or past the saved offset; with saved 65536, the header bytes=65536- passes because
        // substring(6, indexOf('-')) reads 65536.
        await(() -> StandInServer.ranges.subList(requests, StandInServer.ranges.size()).stream()
                .anyMatch(r -> r.startsWith("bytes=") && Long.parseLong(r.substring(6, r.indexOf('-'))) >= saved));
        // Full speed again so the rest of the transfer completes quickly.
        StandInServer.streamDelayMs = 0;

        // cancel asks, then the task and its files are gone
        row(list, cancelledTitle).findViewById(R.id.downloading_cancel).performClick();
        // Cancel first opens a confirm dialog; only its confirm button removes the task.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The partial file is checked at the gcw directory path plus the video id and .video, here
        // 4.video for video 4.
        await(() -> row(list, cancelledTitle) == null && !new File(FileUtils.getGcwDirectory() + "4.video").exists());
        assertFalse(manager.containsTask(cancelled));

        // the finished task leaves this list and shows on the downloaded page
        await(() -> kept.isFinished() && row(list, keptTitle) == null);
        // The finished file must equal StandInServer's bytes for video 3 exactly, so the pause and
        // resume neither lost nor repeated any byte.
        assertArrayEquals(StandInServer.streamBytes(3), Files.readAllBytes(new File(DownloadItemTools.findGcwFile("3")).toPath()));
        ctl.pause().stop().destroy();
        // the screen no longer hears the manager
        assertEquals(listeners, listeners(manager));
        // Restarting MainActivity reloads the downloaded page, where the finished video appears as
        // a row whose name starts with the song label and song.
        mainCtl.restart().resume();
        String song = "舞曲：" + video(3).song;
        await(() -> row(page, song) != null);
    }

    @Test
    public void mobileNetworkSwitchHoldsTasksUntilWifiOrSwitchOff() throws Exception {
        // With the mobile network active and the switch left as it is, both tasks fail before any
        // request reaches StandInServer.
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadManager manager = DownloadManager.getInstance(app);
        DownloadTask onWifi = startDownload(manager, video(5));
        DownloadTask onMobile = startDownload(manager, video(6));
        String wifiTitle = video(5).title;
        String mobileTitle = video(6).title;
        await(() -> onWifi.isFailed() && onMobile.isFailed());
        // Built without an intent; the failed tasks are still listed.
        ViewGroup list = (ViewGroup) Robolectric.buildActivity(DownloadingVideoActivity.class).setup().get().findViewById(R.id.list);
        await(() -> row(list, wifiTitle) != null);
        // A failed task shows its retry message in the speed field.
        assertEquals("下载失败，请重试", text(row(list, wifiTitle).findViewById(R.id.downloading_speed)));
        assertTrue(StandInServer.ranges.isEmpty());

        // back on Wi-Fi a tap on the row runs it
        network(ConnectivityManager.TYPE_WIFI);
        // A tap on a failed row starts that task again.
        row(list, wifiTitle).performClick();
        await(() -> onWifi.isFinished());

        // on the mobile network again, with the settings switch turned off
        network(ConnectivityManager.TYPE_MOBILE);
        // With disable_download stored as false, the mobile network no longer holds the task back.
        new PrefsHelper(app).putBoolean("disable_download", false);
        row(list, mobileTitle).performClick();
        await(() -> onMobile.isFinished());
        // findGcwFile locates the finished file by its video id.
        assertNotNull(DownloadItemTools.findGcwFile("6"));
    }

    /** The views with this id in the list's rows, top to bottom. */
    private static List<View> rows(ViewGroup list, int id) {
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows that lack the view are skipped, so the result only covers rows of that kind.
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                found.add(v);
            }
        }
        return found;
    }

    /** The row whose name starts with this text, or null. */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.download_video_name);
            // A prefix match: the first row whose name begins with the text is returned.
            if (v != null && text(v).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int progress(ViewGroup list, String name) {
        View row = row(list, name);
        // -1 when the row is absent, so a wait on progress above 0 keeps waiting instead of
        // throwing.
        return row == null ? -1 : ((ProgressBar) row.findViewById(R.id.downloading_progress)).getProgress();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int listeners(DownloadManager manager) throws Exception {
        // listeners is a private TaskScheduler field read from the manager, so DownloadManager
        // must be a TaskScheduler; its size is the number of registered listeners.
        Field f = TaskScheduler.class.getDeclaredField("listeners");
        f.setAccessible(true);
        return ((List<?>) f.get(manager)).size();
    }
}
