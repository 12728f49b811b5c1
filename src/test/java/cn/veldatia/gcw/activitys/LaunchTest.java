package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veldatia.gcw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /**
     * The first launch goes through welcome; the launch activity and welcome both finish once they
     * hand on.
     */
    @Test
    public void firstLaunchShowsWelcomeThenStartUsingOpensMain() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LunchActivity.class.getName());
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class, launch).setup().get();
        Intent next = shadowOf(lunch).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lunch.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewer);
        assertEquals(4, pager.getAdapter().getCount());
        // The start button is on the last of the four pages; the jump skips the scroll animation.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        findByText(pager, "开始使用").performClick();

        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView feed = null;
        // Up to 300 rounds of 20 ms; the list is looked up again each round, as it appears only
        // once the square page is attached.
        for (int i = 0; i < 300 && (feed == null || feed.findViewById(R.id.dance_video_title) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            feed = (RecyclerView) mainActivity.findViewById(R.id.list);
        }
        // the square feed shows the stand-in's videos below its header rows
        TextView title = (TextView) feed.findViewById(R.id.dance_video_title);
        assertNotNull(title);
        assertTrue(title.getText().length() > 0);
    }

    /**
     * Depth first in child order, matching the whole text exactly, hidden views included; null if
     * nothing matches.
     */
    static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
