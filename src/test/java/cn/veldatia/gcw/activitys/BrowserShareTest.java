/*
 * Drives the in-app browser and the two share screens through Robolectric. Each test starts a
 * screen from a bare host activity, builds the activity it launched from the recorded intent, then
 * taps or calls into it and reads the next intent it starts. The browser test checks how a
 * relative path becomes the loaded URL and which links the page's WebViewClient intercepts. The
 * other two check that a share target receives subject, text and link, and that the panel finishes
 * whether it shares or is cancelled.
 */
package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import java.time.Duration;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.browser.BrowserView;
import cn.veldatia.gcw.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserShareTest {

    // the screen that opens the page, panel or invite
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pageLoadsAbsoluteUrlAndHandlesAppLinks() {
        // A relative path is passed here; the page is expected to load it only after
        // Config.toAbsoluteUrl has made it a full URL.
        BrowserActivity.start(app, 0, "static/html/wap/event.html", "广场舞大赛", "快来参加");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        BrowserView web = (BrowserView) page.findViewById(R.id.browser);
        String url = Config.toAbsoluteUrl("static/html/wap/event.html");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        // A true return means the page handles the yqgcww link itself rather than loading it; the
        // vid query value 7 must reach the player intent as an int extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "yqgcww://play?vid=7"));
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivityNew.class.getName(), play.getComponent().getClassName());
        assertEquals(7, play.getIntExtra("vid", -1));

        assertTrue(client.shouldOverrideUrlLoading(web, "yqgcww://share"));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareSelectActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the page's absolute URL, not the relative path given to start.
        assertEquals(url, share.getStringExtra("url"));
        // after an app link, a plain link and a malformed app link are left to the page
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.dance-app.example/a.html"));
        assertFalse(client.shouldOverrideUrlLoading(web, "yqgcww://"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // The title bar's right button shares with the title and description that were given to
        // BrowserActivity.start.
        page.findViewById(R.id.right_btn).performClick();
        share = shadowOf(page).getNextStartedActivity();
        assertEquals("广场舞大赛", share.getStringExtra("title"));
        assertEquals("快来参加", share.getStringExtra("des"));
    }

    @Test
    public void sharePanelSharesToOnePlatformOrExits() {
        ShareSelectActivity.start(app, "广场舞大赛", "快来参加", "http://www.dance-app.example/e.html");
        Intent start = shadowOf(app).getNextStartedActivity();
        // The same recorded intent is kept so a second panel can be built from it for the cancel
        // case.
        ShareSelectActivity panel = Robolectric.buildActivity(ShareSelectActivity.class, start).setup().get();
        LaunchTest.findByText(panel.getWindow().getDecorView(), "朋友圈").performClick();
        // Nothing starts right after the tap; the share intent only appears once the looper has
        // run 400 ms, so the panel posts it with a delay.
        assertNull(shadowOf(panel).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent sent = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        assertEquals("广场舞大赛", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text extra is the description and the link joined by one space.
        assertEquals("快来参加 http://www.dance-app.example/e.html", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(panel.isFinishing());

        // A fresh panel from the same intent: cancelling starts nothing, yet the panel still
        // finishes.
        panel = Robolectric.buildActivity(ShareSelectActivity.class, start).setup().get();
        LaunchTest.findByText(panel.getWindow().getDecorView(), "取消").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(panel).getNextStartedActivity());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void inviteSharesTextAndLinkThenFinishes() {
        InvitationFriendsActivity.start(app);
        Activity invite = Robolectric.buildActivity(InvitationFriendsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        LaunchTest.findByText(invite.getWindow().getDecorView(), "QQ好友").performClick();
        Intent sent = shadowOf(invite).getNextStartedActivity();
        // The invite targets the chosen app's package directly, its text ends with a space and the
        // invitation page's absolute link, and the screen finishes after sending.
        assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://www.dance-app.example/static/html/wap/share.html"));
        assertTrue(invite.isFinishing());
    }
}
