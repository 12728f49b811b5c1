/*
 * Tests the app's update flow under Robolectric against StandInServer: the silent check after the
 * welcome pages, the check from settings, the APK download with its signature check and install
 * intent, a resumed FileDownloader download and a cancelled NetworkClient request. setUp starts
 * the server and snapshots its update reply, tests edit that reply in place, and tearDown writes
 * the snapshot's keys back. The helpers nextStarted and waitFor poll the main looper with real
 * sleeps, because the checks and downloads finish on other threads.
 */
package cn.veldatia.gcw.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.MainActivity;
import cn.veldatia.gcw.activitys.SettingActivity;
import cn.veldatia.gcw.activitys.WelcomeActivity;
import cn.veldatia.gcw.network.tools.FileDownloader;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.StandInServer;

/** The update job: the silent check after "start using", the settings' check, download, signature check, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Application app;
    /**
     * Snapshot of the server's update reply taken before any test edits it, read for expected
     * values and restored in tearDown.
     */
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // deepCopy is needed because tests change the shared JsonObject in place; a plain
        // reference would change along with it.
        saved = StandInServer.update().deepCopy();
        // Clears the stored update info and the last check time so no value from an earlier test
        // reaches this one.
        UpdatePreferences.getInstance().saveUpdateInfo(null);
        UpdatePreferences.getInstance().saveCheckupTime(0);
    }

    @After
    public void tearDown() {
        UpdatePreferences.getInstance().saveUpdateInfo(null);
        // Writes back every key of the snapshot, overwriting edits such as "force" or "version".
        for (String key : saved.keySet()) {
            StandInServer.update().add(key, saved.get(key));
        }
    }

    @Test
    public void silentCheckWithNewerForcedVersionOpensForceUpdateScreen() throws Exception {
        // force set to "1" makes the newer version mandatory, so the check is expected to open
        // ForceUpdateScreen rather than UpdateScreen.
        StandInServer.update().addProperty("force", "1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewer);
        // Jumps without animation to page index 3, where the start button is searched for.
        pager.setCurrentItem(3, false);
        // Lets the pager lay out the page, otherwise findViewsWithText finds no button and get(0)
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> start = new java.util.ArrayList<View>();
        pager.findViewsWithText(start, "开始使用", View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        // MainActivity is built from the intent the welcome screen started; the forced update
        // screen is expected to follow it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();

        Intent force = nextStarted(ForceUpdateScreen.class);
        assertTrue(UpdateHelper.hasNewVersion());
        ForceUpdateScreen screen = Robolectric.buildActivity(ForceUpdateScreen.class, force).setup().get();
        assertEquals(saved.get("tips").getAsString(), ((TextView) screen.findViewById(R.id.ud_tv_dialog_msg)).getText().toString());
        // Back leaves the app
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // Back on the forced screen closes the main screen too, so the app cannot be used without
        // updating.
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsCheckOpensUpdateScreenAndInstallsSignedApk() throws Exception {
        // Gives the package the certificate from gcw.cer, which the downloaded APK's signature
        // must match.
        signApp(Files.readAllBytes(apk("gcw.cer").toPath()));
        UpdateScreen screen = checkFromSettingsAndDownload();

        // null accepts a started intent of any class, because the installer intent is checked by
        // its action and type, not by an activity class.
        Intent install = nextStarted(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Equal file sizes show the whole APK arrived.
        assertEquals(new File(install.getData().getPath()).length(), apk("gcw-1.2.0.apk").length());
        assertEquals(100, screen.progressBar.getProgress());
        assertEquals(app.getString(R.string.common_install), screen.okButton.getText().toString());
    }

    @Test
    public void wronglySignedApkIsRefused() throws Exception {
        // Three bytes can never match the APK's signer, so the install must be refused.
        signApp(new byte[] {1, 2, 3});
        checkFromSettingsAndDownload();

        assertEquals(app.getString(R.string.update_download_signature_wrong), ShadowToast.getTextOfLatestToast());
        // Drains every remaining started intent; none of them may be an ACTION_VIEW install.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }

    @Test
    public void sameVersionShowsNewestToast() throws Exception {
        // The test treats 1.1.2 as the installed version, so the server offers nothing newer.
        StandInServer.update().addProperty("version", "1.1.2");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) settings.findViewById(R.id.has_new_version).getParent()).performClick();

        // The check finishes off the main thread, so the toast appears only after some looper
        // rounds.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.settings_checkup_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(UpdateHelper.hasNewVersion());
        assertNull(UpdateHelper.loadingDialog);
    }

    @Test
    public void serverDownShowsErrorAndClosesDialog() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click and the wait both run inside unreachable so the request fails while the server
        // cannot be reached.
        StandInServer.unreachable(() -> {
            ((View) settings.findViewById(R.id.has_new_version).getParent()).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(app.getString(R.string.err_checkupdate), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resumedDownloadFromAHostIgnoringRangeWritesTheFileOnce() throws Exception {
        byte[] whole = Files.readAllBytes(apk("gcw-1.2.0.apk").toPath());
        // 100 bytes of the same version saved by an earlier attempt; the APK host answers the Range with the whole file
        app.getSharedPreferences("download", 0).edit().putString("download_version", "1.2.0").putInt("length", 100).commit();
        File file = new File(app.getCacheDir(), "gcw_android.apk");
        Files.write(file.toPath(), java.util.Arrays.copyOf(whole, 100));
        // last[0] holds the progress and last[1] the total; an array lets the listener lambda
        // write them.
        int[] last = new int[2];
        FileDownloader downloader = new FileDownloader(app, "1.2.0");
        downloader.setListener(p -> { last[0] = p[0]; last[1] = p[1]; });
        downloader.download("http://update.example/apk/gcw-1.2.0.apk", file.getPath());
        // Finished once a total is known and the progress has reached it.
        waitFor(() -> last[1] > 0 && last[0] == last[1]);

        // The total must be the APK's length, not 100 plus it, and the file must be the APK
        // exactly, not the old prefix followed by the whole file.
        assertEquals(whole.length, last[1]);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void getCancelledFromAnotherThreadReturnsNull() throws Exception {
        // Slows the stream reply so the request is still running when cancel is called 300 ms
        // later.
        StandInServer.streamDelayMs = 50;
        NetworkClient client = new NetworkClient(app);
        // The FutureTask runs get on its own thread, so this thread can cancel it and then collect
        // its result.
        java.util.concurrent.FutureTask<byte[]> get = new java.util.concurrent.FutureTask<byte[]>(
                () -> client.get(StandInServer.address() + "/stream/1.mp4"));
        try {
            new Thread(get).start();
            Thread.sleep(300);
            client.cancel();
            // The 10-second timeout makes a get that ignores the cancel fail the test rather than
            // hang it.
            assertNull(get.get(10, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            // streamDelayMs is static, so it is reset even if the assertion fails, keeping later
            // tests fast.
            StandInServer.streamDelayMs = 0;
        }
    }

    /** Settings' "check for update", then "download" on the update screen it opens, until the download ends. */
    private UpdateScreen checkFromSettingsAndDownload() throws Exception {
        // Mounted storage with registered free space and installs from unknown sources enabled set
        // up the device conditions the download and install steps run under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) settings.findViewById(R.id.has_new_version).getParent()).performClick();

        // The non-forced UpdateScreen, as the server reply has no force flag.
        UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class, nextStarted(UpdateScreen.class)).setup().get();
        assertTrue(UpdateHelper.hasNewVersion());
        // okButton starts the download; a toast marks its end, either success or the signature
        // refusal.
        screen.okButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    private static File apk(String name) {
        // basedir is the project directory when Maven sets it, otherwise the working directory.
        return new File(System.getProperty("basedir", "."), "stubs/host/host/apk/" + name);
    }

    /** Gives the installed app, through the package manager, the signing certificate. */
    private void signApp(byte[] cert) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Replaces the signatures and reinstalls the package so the package manager reports the
        // given certificate.
        info.signatures = new Signature[] {new Signature(cert)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The next started activity of that class (any class for null), waiting for it. */
    private Intent nextStarted(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Intents that do not match are consumed and dropped, not queued again.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (cls == null || (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Fails when waitFor gave up without finding a matching intent.
        assertNotNull(found[0]);
        return found[0];
    }

    /** Runs the main looper, moving the clock on (the download's ConditionVariable waits by it), until done. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // At most 300 rounds of 20 ms, about 6 seconds of both looper time and real time; on
        // timeout it returns quietly and the caller's asserts decide.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The real sleep gives worker threads time to run, since idleFor alone only runs
            // main-looper tasks.
            Thread.sleep(20);
        }
    }
}
