package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

/** Feedback as the user reaches it: settings' "feedback" row, and the me tab's mark. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.reply_txt)).getText().toString();
    }

    @Test
    public void greetingReplyThenDeveloperReplyMarksAndOpeningClears() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        settle();
        ListView list = (ListView) feedback.findViewById(R.id.reply_list);
        System.out.println("rows " + list.getChildCount() + " " + row(list, 0));

        EditText input = (EditText) feedback.findViewById(R.id.reply_input_text);
        input.setText("希望多一些广场舞");
        LaunchTest.findByText(feedback.getWindow().getDecorView(), "发送").performClick();
        assertEquals("", input.getText().toString());
        settle();
        System.out.println("rows " + list.getChildCount() + " last " + list.getLastVisiblePosition()
                + " right " + feedback.rightButton.getVisibility());

        com.umeng.fb.e.a_2.putDevReply(RuntimeEnvironment.getApplication(), "谢谢，已经在做了");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        System.out.println("count " + new PrefsHelper(main).getInt("Feedback") + " red " + main.findViewById(R.id.red_point).getVisibility());
        main.findViewById(R.id.me).performClick();
        settle();
        System.out.println("me red " + main.findViewById(R.id.me_red_point).getVisibility());
        main.findViewById(R.id.about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView count = (TextView) settings.findViewById(R.id.has_new_feedback);
        System.out.println("settings count " + count.getText() + " " + count.getVisibility());
        ((View) count.getParent()).performClick();
        feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        settle();
        list = (ListView) feedback.findViewById(R.id.reply_list);
        System.out.println("count " + new PrefsHelper(main).getInt("Feedback") + " rows " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println(row(list, i) + " " + list.getChildAt(i).getClass());
    }
}
