package cn.veldatia.gcw.network.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.veldatia.gcw.models.DanceVideo;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest {

    /** Records what a screen's DataListener hears. */
    static class Recorder<T> implements DataListener<T> {
        final List<T> data = new ArrayList<T>();
        final List<Boolean> firstLoads = new ArrayList<Boolean>();
        VolleyError error;

        public void onDataLoaded(boolean isFirstLoad, boolean fromCache, T d) {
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
}
