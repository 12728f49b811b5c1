/*
 * Robolectric test of the page behind MainActivity's "me" tab. It opens that page and checks which
 * activity each of three entries starts. It then moves the red marks through three stored states:
 * no update and no feedback, a stored update, and an unread feedback count. The update store and
 * the preferences are read again only when the activity comes back, so each state change is
 * followed by marks(), which pauses and resumes the controller. marks() also checks that the tab's
 * mark and the page's mark always agree.
 */
package cn.veldatia.gcw.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.FavoriteListActivity;
import cn.veldatia.gcw.activitys.InvitationFriendsActivity;
import cn.veldatia.gcw.activitys.MainActivity;
import cn.veldatia.gcw.activitys.SettingActivity;
import cn.veldatia.gcw.update.UpdatePreferences;
import cn.veldatia.gcw.update.UpdateRet;
import cn.veldatia.gcw.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void entriesAndRedMark() throws Exception {
        // the update store is a process-wide singleton: no update left by an earlier test
        UpdatePreferences.getInstance().saveUpdateInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The click only queues the page change, so the main looper is idled before the pager's
        // current item is read; the "me" page is expected at index 2.
        main.findViewById(R.id.me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_content)).getCurrentItem());

        // Each opened() call clicks once and takes one recorded start off the shadow's list, so
        // each assertion checks the start its own click caused.
        assertEquals(FavoriteListActivity.class.getName(), opened(main, R.id.favorite_btn));
        assertEquals(InvitationFriendsActivity.class.getName(), opened(main, R.id.share));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.about));

        // nothing new: no mark on the tab or on the page
        assertEquals(View.INVISIBLE, marks(controller, main));
        // a newer version stored by the update check
        UpdateRet ret = new UpdateRet();
        // An UpdateRet with a version set is saved on its own, with the feedback count untouched,
        // and that alone must make both marks visible.
        ret.version = "1.2.0";
        UpdatePreferences.getInstance().saveUpdateInfo(ret);
        assertEquals(View.VISIBLE, marks(controller, main));
        // no update, but an unread feedback reply
        UpdatePreferences.getInstance().saveUpdateInfo(null);
        // The update is cleared first, so here the "Feedback" count of 1 is the only thing left
        // that can show the marks.
        new PrefsHelper(main).putInt("Feedback", 1);
        assertEquals(View.VISIBLE, marks(controller, main));
        // Setting the count back to 0 must hide both marks again, so the marks depend on both the
        // update and the feedback count.
        new PrefsHelper(main).putInt("Feedback", 0);
        assertEquals(View.INVISIBLE, marks(controller, main));
    }

    private static String opened(Activity main, int id) {
        main.findViewById(id).performClick();
        // If the click started nothing, getNextStartedActivity returns null, and getComponent then
        // throws, which fails the test.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Back on the main screen: the tab's mark, which must match the page's. */
    private static int marks(ActivityController<MainActivity> controller, MainActivity main) {
        // A pause and then a resume plays the return to the main screen. Idling afterwards runs
        // whatever that return posted to the main looper before the two visibilities are read.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        int tab = main.findViewById(R.id.red_point).getVisibility();
        assertEquals(tab, main.findViewById(R.id.me_red_point).getVisibility());
        return tab;
    }
}
