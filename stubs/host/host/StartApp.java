package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app as a phone would, against the stand-in server, and prints each screen it
 * reaches. It plays the phone's and the user's part only (no asserts); its name keeps it out of the
 * test run. README: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // the launcher's intent, resolved through the manifest
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), "cn.veldatia.gcw.activitys.LunchActivity");
        }
        Activity lunch = open(launch);
        // first launch: the splash hands over to the welcome pages
        Activity welcome = open(next());
        ViewPager pager = (ViewPager) find(welcome.getWindow().getDecorView(), ViewPager.class, null);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            settle(200);
            View shown = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown = pager.getChildAt(i);
                }
            }
            List<String> texts = texts(shown);
            System.out.println("   welcome page " + (page + 1) + "/" + pager.getAdapter().getCount() + ": "
                    + (texts.isEmpty() ? "(picture)" : texts));
        }
        View start = find(pager, TextView.class, "开始使用");
        System.out.println("> tap \"开始使用\"");
        start.performClick();
        // the main screen, then whatever the silent update check opens
        Intent intent;
        while ((intent = next()) != null) {
            open(intent);
        }
        System.out.println("(done; the splash finished: " + lunch.isFinishing() + ")");
    }

    static Activity open(Intent intent) throws InterruptedException {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // the feed and images come from the stand-in server: let replies arrive and the list lay out
        settle(3000);
        System.out.println("== screen " + cls.getSimpleName());
        System.out.println("   texts " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** The next activity the app started, after the main looper's delayed tasks (the splash) ran. */
    static Intent next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
