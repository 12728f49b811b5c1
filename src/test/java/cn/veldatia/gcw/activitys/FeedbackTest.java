/*
 * Exercises FeedbackActivity against StandInServer: the greeting row, sending replies, the unread
 * mark a developer reply raises on MainActivity and SettingActivity, and when the greeting is
 * added again. Each screen is opened and then settled by letting the main looper run 1.5 s of
 * posted work, which covers the sync the screen starts. Rows are told apart by the gravity of
 * their layout, right-aligned rows being the user's own.
 */
package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.StandInServer;

/** The feedback conversation, reached from settings, and the mark a developer reply raises. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The row a new conversation begins with.
     */
    private static final String GREETING = "您好，有什么建议可以直接在这里告诉我喔";

    @Before
    public void setUp() {
        StandInServer.start();
    }

    private static void settle() {
        // Advances the looper's clock by 1500 ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static FeedbackActivity open() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        settle();
        return feedback;
    }

    /** "text" when the row is the developer's layout, "me: text" when it is the user's. */
    private static String row(FeedbackActivity feedback, int i) {
        View row = ((ListView) feedback.findViewById(R.id.reply_list)).getChildAt(i);
        String text = ((TextView) row.findViewById(R.id.reply_txt)).getText().toString();
        // The mask keeps other gravity bits, such as vertical centring, from failing the
        // right-alignment test.
        return (((LinearLayout) row).getGravity() & Gravity.RIGHT) == Gravity.RIGHT ? "me: " + text : text;
    }

    private static void send(FeedbackActivity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.reply_input_text)).setText(text);
        // The send button is found by its label and tapped, as a user would.
        LaunchTest.findByText(feedback.getWindow().getDecorView(), "发送").performClick();
    }

    @Test
    public void greetingRepliesAndDeveloperReplyMarkedThenCleared() throws Exception {
        FeedbackActivity feedback = open();
        assertEquals(GREETING, row(feedback, 0));

        // Ten replies after the greeting make eleven entries, more than the list shows at once, so
        // it has to scroll.
        for (int i = 1; i <= 10; i++) {
            send(feedback, "建议" + i);
        }
        // The input is emptied after each send.
        assertEquals("", ((EditText) feedback.findViewById(R.id.reply_input_text)).getText().toString());
        settle();
        // synced (the progress view hidden) and scrolled to the newest
        assertEquals(View.INVISIBLE, feedback.rightButton.getVisibility());
        ListView list = (ListView) feedback.findViewById(R.id.reply_list);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Position 10 is the tenth reply, the newest, as the greeting takes position 0.
        assertEquals(10, list.getLastVisiblePosition());
        assertEquals("me: 建议10", row(feedback, list.getChildCount() - 1));

        // the developers answer; the main screen's sync counts it and shows the mark
        com.umeng.fb.e.a_2.putDevReply(RuntimeEnvironment.getApplication(), "谢谢，已经在做了");
        // The mark shows on the tab bar first, and on the me page only once that tab is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_point).getVisibility());
        main.findViewById(R.id.me).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_red_point).getVisibility());

        // me tab -> about (settings) shows the count; its "feedback" row opens the conversation
        main.findViewById(R.id.about).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView count = (TextView) settings.findViewById(R.id.has_new_feedback);
        // The count is the number of unread developer replies, here one.
        assertEquals("1", count.getText().toString());
        ((View) count.getParent()).performClick();
        feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        settle();
        // Opening the conversation resets the stored Feedback counter to zero.
        assertEquals(0, new PrefsHelper(feedback).getInt("Feedback"));
        list = (ListView) feedback.findViewById(R.id.reply_list);
        assertEquals("谢谢，已经在做了", row(feedback, list.getChildCount() - 1));
        // The greeting, ten replies and the developer's answer make twelve entries, the last at
        // position 11.
        assertEquals(11, list.getLastVisiblePosition());
    }

    @Test
    public void emptyInputSendsNothing() {
        FeedbackActivity feedback = open();
        // An empty text is refused with a toast instead of being sent.
        send(feedback, "");
        settle();
        assertEquals("请输入你的意见或者建议", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new com.umeng.fb.a_2(feedback).b().a().size());
        // Only the greeting row is shown.
        assertEquals(1, ((ListView) feedback.findViewById(R.id.reply_list)).getChildCount());
    }

    @Test
    public void greetingGivenAgainOnALaterDayWithoutDeveloperReply() {
        open();
        // Backdating the stored time makes the next open treat today as a new day; commit writes
        // at once, so that open sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("gcw_feedback.xml", Context.MODE_PRIVATE)
                .edit().putString("time", "2000-01-01").commit();
        FeedbackActivity feedback = open();
        // The greeting is added again as row 1 because no developer reply came in between.
        assertEquals(GREETING, row(feedback, 1));
        feedback = open();
        // A third open on the same day adds nothing, so there are still two rows.
        assertEquals(2, ((ListView) feedback.findViewById(R.id.reply_list)).getChildCount());
    }
}
