/*
 * Runs the app's request and manager classes against StandInServer, using a generic Recorder as
 * the DataListener a screen would pass in. Replies reach the listener through the main looper, so
 * Recorder.await idles that looper between short sleeps until enough replies or an error have
 * arrived. The tests cover first page, next page and the cache fallback; keyword search with
 * matches and with none; a like that must raise a count; and two failures that must reach onError.
 * A last test checks that several feeds arrive as the model types the screens read, ending in
 * HotLabelsView.
 */
package cn.veldatia.gcw.network.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.veldatia.gcw.models.AllPeopleDanceSong;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.models.ScrollItem;
import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.view.widgets.HotLabelsView;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataManagersTest {

    /** Records what a screen's DataListener hears. */
    static class Recorder<T> implements DataListener<T> {
        /**
         * data and firstLoads grow together, one entry per onDataLoaded call, so the same index in
         * both describes the same reply.
         */
        final List<T> data = new ArrayList<T>();
        final List<Boolean> firstLoads = new ArrayList<Boolean>();
        /**
         * Only the latest error is kept; await stops as soon as any error is set.
         */
        VolleyError error;

        public void onDataLoaded(boolean isFirstLoad, boolean firstPage, T d) {
            firstLoads.add(isFirstLoad);
            data.add(d);
        }

        public void onError(VolleyError e) {
            error = e;
        }

        public void onLoadingChanged(boolean isFirstLoad) {
        }

        /** Runs the main looper until n replies or an error arrived. */
        Recorder<T> await(int n) throws InterruptedException {
            // The loop runs at most 500 rounds of about 20 ms, roughly 10 s in all. If no reply
            // comes in that time, await simply returns, and the caller fails on data.get(...) or
            // on its assertion.
            for (int i = 0; i < 500 && data.size() < n && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void firstPageNextPageAndCache() throws Exception {
        Recorder<List<DanceVideo>> rec = new Recorder<List<DanceVideo>>();
        SquarePageManager manager = new SquarePageManager(rec);
        manager.refresh();
        rec.await(1);
        assertEquals(15, rec.data.get(0).size());
        assertTrue(rec.firstLoads.get(0));

        manager.loadNextPage();
        rec.await(2);
        List<DanceVideo> second = rec.data.get(1);
        assertEquals(15, second.size());
        // The second page must start with a different video, and its first publish_time must not
        // sort after the 15th (index 14) item of page one. The times are compared as strings with
        // compareTo.
        assertFalse(second.get(0).id == rec.data.get(0).get(0).id);
        assertTrue(second.get(0).publish_time.compareTo(rec.data.get(0).get(14).publish_time) <= 0);

        // the first page was cached: with the server out of reach, a new manager's first load reads it
        StandInServer.unreachable(() -> {
            Recorder<List<DanceVideo>> cached = new Recorder<List<DanceVideo>>();
            new SquarePageManager(cached).refresh();
            cached.await(1);
            assertEquals(rec.data.get(0).get(0).id, cached.data.get(0).get(0).id);
            assertEquals(15, cached.data.get(0).size());
        });
    }

    @Test
    public void keywordSearchMatchesOnlyAndNoMatchIsEmpty() throws Exception {
        Recorder<List<DanceVideo>> rec = new Recorder<List<DanceVideo>>();
        SearchManager manager = new SearchManager(rec);
        manager.search("sstr", "小苹果");
        rec.await(1);
        assertFalse(rec.data.get(0).isEmpty());
        for (DanceVideo v : rec.data.get(0)) {
            // A hit may match on any of the four fields, so the check runs on their concatenation
            // rather than on the title alone.
            assertTrue((v.title + v.song + v.username + v.tags).contains("小苹果"));
        }

        // A keyword with no matches must come back through onDataLoaded as an empty list, not
        // through onError.
        manager.search("sstr", "没有这支舞");
        rec.await(2);
        assertNull(rec.error);
        assertTrue(rec.data.get(1).isEmpty());
    }

    @Test
    public void likeRaisesCountSeenByGetOne() throws Exception {
        int before = one(7).zan_num;
        new VideoActionReporter().reportVideoAction(7, "zan");
        // The like report gives no callback, so the video is fetched again up to 20 times until
        // zan_num changes; it must then have risen by exactly one.
        int after = before;
        for (int i = 0; i < 20 && after == before; i++) {
            after = one(7).zan_num;
        }
        assertEquals(before + 1, after);
    }

    private DanceVideo one(int id) throws Exception {
        Recorder<List<DanceVideo>> rec = new Recorder<List<DanceVideo>>();
        // Calling setVideoId is enough to send this request, since no refresh is called; the
        // helper returns the first item of the first reply.
        new VideoOneRequest(rec).setVideoId(String.valueOf(id));
        return rec.await(1).data.get(0).get(0);
    }

    @Test
    public void hijackedReplyAndDownServerReachOnError() throws Exception {
        // With forcedGuid set, the server's reply carries a different guid. The request must then
        // report an error and deliver no data; the finally block clears the field so later tests
        // get normal replies.
        StandInServer.forcedGuid = "someone-else";
        try {
            Recorder<List<DanceVideo>> rec = new Recorder<List<DanceVideo>>();
            new VideoOneRequest(rec).setVideoId("3");
            assertNotNull(rec.await(1).error);
            assertTrue(rec.data.isEmpty());
        } finally {
            StandInServer.forcedGuid = null;
        }
        StandInServer.unreachable(() -> {
            Recorder<List<DanceVideo>> rec = new Recorder<List<DanceVideo>>();
            new VideoOneRequest(rec).setVideoId("3");
            assertNotNull(rec.await(1).error);
            assertTrue(rec.data.isEmpty());
        });
    }

    @Test
    public void listsArriveTypedAsScreensExpect() throws Exception {
        Recorder<List<Star>> stars = new Recorder<List<Star>>();
        new StarFeedRequest(stars).refresh();
        Star star = stars.await(1).data.get(0).get(0);
        assertNotNull(star.name);

        Recorder<List<Star>> info = new Recorder<List<Star>>();
        StarInfoRequest infoRequest = new StarInfoRequest(info);
        // The star id comes from the feed's first entry, so the info request depends on the feed
        // request having succeeded, and setUserId must come before refresh.
        infoRequest.setUserId(String.valueOf(star.id));
        infoRequest.refresh();
        assertEquals(star.name, info.await(1).data.get(0).get(0).name);

        Recorder<List<ScrollItem>> carousel = new Recorder<List<ScrollItem>>();
        new CarouselManager(carousel).refresh();
        ScrollItem item = carousel.await(1).data.get(0).get(0);
        assertTrue(item.type == 1 || item.type == 2);

        Recorder<List<AllPeopleDanceSong>> songs = new Recorder<List<AllPeopleDanceSong>>();
        new AllPeopleDanceManager(songs).refresh();
        assertNotNull(songs.await(1).data.get(0).get(0).song);

        Recorder<List<DanceVideo>> similar = new Recorder<List<DanceVideo>>();
        RelatedPageManager related = new RelatedPageManager(similar);
        related.setVideoId("4");
        related.refresh();
        List<DanceVideo> sims = similar.await(1).data.get(0);
        // The related list must not be empty and may hold at most 6 videos.
        assertTrue(sims.size() > 0 && sims.size() <= 6);

        // the hot keywords as the search screen shows them: two groups of labels in HotLabelsView
        final List<HotLabelsView.LabelGroup> groups = new ArrayList<HotLabelsView.LabelGroup>();
        // HotLabelsManager reports through its own LabelsCallback rather than a DataListener, so
        // the polling loop below repeats what Recorder.await does.
        new HotLabelsManager(new HotLabelsManager.LabelsCallback() {
            public void onLabelsLoaded(HotLabelsView.LabelGroup... labels) {
                groups.addAll(Arrays.asList(labels));
            }

            public void onLabelsError(VolleyError e) {
            }
        }).load();
        for (int i = 0; i < 500 && groups.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        HotLabelsView view = new HotLabelsView(RuntimeEnvironment.getApplication());
        view.setHotLabels(groups);
        // The two label groups must produce 4 children in the view, and the child at index 1 must
        // be a ViewGroup holding at least one label.
        assertEquals(4, view.getChildCount());
        assertTrue(((android.view.ViewGroup) view.getChildAt(1)).getChildCount() > 0);
    }
}
