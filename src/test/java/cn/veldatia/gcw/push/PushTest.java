/*
 * Delivers push messages to GcwPushIntentService as a custom body and checks what the service
 * posts. deliver wraps a JSON extra in that body, runs the service through Robolectric's
 * intent-service controller, and returns the first notification posted, or null. tap checks the
 * notification's title, text and ticker, then launches LunchActivity with the intent saved in the
 * notification's content intent. It then advances the main looper a second and reads which
 * activities were started. Each message type must open its own screen after the main screen, and
 * messages lacking a needed field must post nothing.
 */
package cn.veldatia.gcw.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.veldatia.gcw.activitys.BrowserActivity;
import cn.veldatia.gcw.activitys.LunchActivity;
import cn.veldatia.gcw.activitys.MainActivity;
import cn.veldatia.gcw.activitys.VideoPlayActivityNew;
import cn.veldatia.gcw.update.UpdateScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** Push messages handed to the push service become notifications whose tap opens the right screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow notification manager lets each test count and read what the service posted.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void videoMessageOpensPlayerWithVid() {
        Intent player = tap(deliver("{\"type\":\"video\",\"vid\":\"3\",\"title\":\"新舞\",\"description\":\"快来看\"}"),
                "新舞", "快来看", "新舞\n快来看");
        assertEquals(VideoPlayActivityNew.class.getName(), player.getComponent().getClassName());
        // The vid arrives in the JSON as the string "3" but must reach the player as the int extra
        // 3; the default of -1 would show it missing.
        assertEquals(3, player.getIntExtra("vid", -1));
    }

    @Test
    public void carouselMessageOpensWebPage() {
        // For this message the ticker differs from the title, and the notification has an empty
        // content text.
        Intent page = tap(deliver("{\"type\":\"carouse\",\"title\":\"活动\",\"ticker\":\"新活动\",\"carous_url\":\"http://m.example/a\","
                + "\"carous_title\":\"广场舞大赛\",\"carous_description\":\"报名\"}"), "活动", "", "新活动");
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.example/a", page.getStringExtra("url"));
    }

    @Test
    public void updateMessageOpensUpdateScreen() {
        Intent update = tap(deliver("{\"type\":\"update\",\"title\":\"新版本\",\"update_version\":\"1.2.0\",\"update_tips\":\"1. 新功能\\\\n2. 修复\","
                + "\"update_url\":\"http://d.example/gcw.apk\",\"update_force\":\"0\",\"update_low\":\"1.0.0\",\"update_high\":\"1.1.2\"}"),
                "新版本", "", "新版本");
        assertEquals(UpdateScreen.class.getName(), update.getComponent().getClassName());
        // The JSON carries a backslash followed by n, which the tips extra must turn into a real
        // line break.
        assertEquals("1. 新功能\n2. 修复", update.getStringExtra(UpdateScreen.tipsExtra));
        assertEquals("http://d.example/gcw.apk", update.getStringExtra(UpdateScreen.urlExtra));
    }

    @Test
    public void plainMessageOpensMainOnly() {
        // A type the service does not treat specially still posts a notification, but its tap
        // opens only the main screen, so tap returns null.
        assertNull(tap(deliver("{\"type\":\"nothing\",\"title\":\"你好\"}"), "你好", "", "你好"));
    }

    @Test
    public void messageMissingItsFieldPostsNothing() {
        // Each of the three bodies lacks a field its type needs, and the notification count must
        // stay at zero. Type "other" posts nothing here, while type "nothing" in the test above
        // does post.
        assertNull(deliver("{\"type\":\"video\",\"title\":\"新舞\"}"));
        assertNull(deliver("{\"type\":\"carouse\",\"title\":\"活动\",\"carous_url\":\"http://m.example/a\"}"));
        assertNull(deliver("{\"type\":\"other\",\"title\":\"你好\"}"));
        assertEquals(0, notifications.size());
    }

    /** Hands a custom message to the push service as the push agent does; returns the notification it posted. */
    private Notification deliver(String extra) {
        Intent intent = new Intent(app, GcwPushIntentService.class)
                .putExtra("body", "{\"display_type\":\"custom\",\"extra\":" + extra + "}");
        Robolectric.buildIntentService(GcwPushIntentService.class, intent).create().handleIntent();
        // Only the first notification is returned; the tests assume each delivery posts at most
        // one.
        return notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
    }

    /** Checks the notification's texts, taps it and returns the screen opened after the main screen (null for none). */
    private Intent tap(Notification n, String title, String text, String ticker) {
        assertEquals(title, shadowOf(n).getContentTitle().toString());
        assertEquals(text, shadowOf(n).getContentText().toString());
        assertEquals(ticker, n.tickerText.toString());
        // getSavedIntent returns the intent inside the notification's PendingIntent, which is used
        // as LunchActivity's launch intent.
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class, launch).setup().get();
        // Once LunchActivity is set up, the notification must be gone.
        assertEquals(0, notifications.size());
        // Advancing the looper by a second runs work LunchActivity posted with a delay, after
        // which it must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lunch.isFinishing());
        // The first call takes the most recent start and the second call the earlier one. With a
        // single start, first is null and last must be MainActivity; with two, first must be
        // MainActivity and last is the screen the tap opened.
        Intent last = shadowOf(app).getNextStartedActivity();
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), (first != null ? first : last).getComponent().getClassName());
        return first != null ? last : null;
    }
}
