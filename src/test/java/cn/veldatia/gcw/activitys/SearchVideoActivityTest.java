/*
 * Robolectric tests that drive the video search screen through its views. They cover opening it
 * from the main screen, the label groups, refusing blank input, keyword and user-label searches
 * with paging, playing a result, and the left button's reset-then-leave steps. Results arrive
 * asynchronously, so the helpers poll the main looper until the expected text shows. They read the
 * screen as the list of visible TextView texts in depth-first order, so hidden text never counts.
 */
package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.veldatia.gcw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with StandInServer started.
        StandInServer.start();
    }

    /** Opens search as a user does: the square's search button on the main screen. */
    private SearchVideoActivity openSearch() throws Exception {
        // setup() takes MainActivity through create, start and resume, so its fragments and views
        // exist before the lookups below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View square = main.findViewById(R.id.scroll_to_top);
        // Climbs from scroll_to_top to the direct child of main_content. findViewById returns the
        // first match, so scoping the lookup to that subtree picks that section's right_btn and
        // not another view with the same id.
        while (square.getParent() != main.findViewById(R.id.main_content)) {
            square = (View) square.getParent();
        }
        square.findViewById(R.id.right_btn).performClick();
        // Robolectric records the started intent instead of launching it. The test checks the
        // target and then builds SearchVideoActivity itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();
    }

    @Test
    public void labelsKeywordSearchAndEmptyInput() throws Exception {
        SearchVideoActivity search = openSearch();
        View labels = search.findViewById(R.id.search_fragment);
        await(labels, "达人");
        // two groups, songs then users, each a title and its labels
        List<String> shown = texts(labels);
        // indexOf follows depth-first order, so these checks pin the layout order. The songs title
        // comes first at index 0, the users title comes after a song label, and a user label comes
        // after the users title.
        assertEquals(0, shown.indexOf("歌曲"));
        assertTrue(shown.indexOf("达人") > shown.indexOf("小苹果"));
        assertTrue(shown.indexOf("赵老师") > shown.indexOf("达人"));

        // blank input: the button stays off and the keyboard action does nothing
        EditText input = (EditText) search.findViewById(R.id.search_input_txt);
        View button = search.findViewById(R.id.search_btn);
        // Two spaces count as blank: the button stays disabled, and the IME search action leaves
        // searchMode false.
        input.setText("  ");
        assertFalse(button.isEnabled());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(search.searchMode);

        input.setText("舞蹈队");
        assertTrue(button.isEnabled());
        button.performClick();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        // Waits until some visible TextView's text equals this string exactly, since List.contains
        // compares whole strings.
        await(list, "赞 ");
        assertTrue(search.searchMode);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_remind).getVisibility());
        InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // scrolling to the end loads the next page: 20 of the 30 videos match
        list.scrollToPosition(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // Polls up to 300 rounds. Each round moves the looper clock 50 ms and sleeps 20 ms of real
        // time for background work, and the loop stops once 20 titles are bound.
        for (int i = 0; i < 300 && titles(list).size() < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        List<String> found = titles(list);
        assertEquals(20, found.size());
        for (String title : found) {
            assertTrue(title, title.contains("舞蹈队"));
        }

        // a result plays its video
        list.getChildAt(list.getChildCount() - 2).performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoPlayActivityNew.class.getName(), play.getComponent().getClassName());

        // back to the labels; a user label searches by that user
        search.findViewById(R.id.left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(labels, "赵老师").performClick();
        // Uses idle() without advancing the clock, and stops at exactly 5 titles, not at least 5.
        for (int i = 0; i < 300 && titles(list).size() != 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5, titles(list).size());
        assertTrue(search.searchMode);
        // left: reset, then leave
        search.findViewById(R.id.left_btn).performClick();
        assertFalse(search.isFinishing());
        search.findViewById(R.id.left_btn).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void noMatchViewAndReset() throws Exception {
        // Built without an intent, unlike openSearch, because this test never goes through the
        // main screen.
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        View content = search.findViewById(R.id.search_fragment);
        EditText input = (EditText) search.findViewById(R.id.search_input_txt);
        input.setText("没有这支舞");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(content, "没有找到相关的视频");
        assertTrue(search.searchMode);

        // the left button clears the result and shows the labels again; then it leaves
        search.findViewById(R.id.left_btn).performClick();
        // After the reset, the labels show again, the no-match text is gone, the input is empty
        // and the button is off again.
        await(content, "达人");
        assertFalse(texts(content).contains("没有找到相关的视频"));
        assertEquals("", input.getText().toString());
        assertFalse(search.findViewById(R.id.search_btn).isEnabled());
        assertFalse(search.isFinishing());

        input.setText("没有这支舞");
        search.findViewById(R.id.search_btn).performClick();
        await(content, "没有找到相关的视频");
        find(content, "返回首页").performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * Waits at most about 300 × 20 ms (6 s) of real time and returns quietly on timeout, so the
     * assertion that follows reports the failure.
     */
    private static void await(View v, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !texts(v).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The titles of the list's results, bound by the app's adapter. */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dance_video_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first TextView in depth-first order whose text equals text exactly, or null.
     * Unlike collect, it also searches views that are not visible.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
