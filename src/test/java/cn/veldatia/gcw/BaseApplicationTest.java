/*
 * Checks under Robolectric that the running application is the instance BaseApplication exposes,
 * that start-up initialised the image loader, and that HttpCache stores, returns and expires
 * entries.
 */
package cn.veldatia.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.veldatia.gcw.database.HttpCache;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void appStartsWithImageLoaderAndHttpCache() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());

        HttpCache cache = HttpCache.getInstance();
        cache.put("intfVideo/getFeed1", "{\"res\":[]}");
        assertEquals("{\"res\":[]}", cache.get("intfVideo/getFeed1"));

        // The lifetime argument 1, followed by a 5 ms sleep, is expected to leave this entry
        // expired, so get returns null; a key that was never put also reads as null.
        cache.put("intfHome/getCarousel1", "old", 1);
        Thread.sleep(5);
        assertNull(cache.get("intfHome/getCarousel1"));
        assertNull(cache.get("never/stored"));
    }
}
