/*
 * Drives ImageCache.load on a started cache with maxAttempts 1 and records the answers. Results
 * delivers through the main looper, so waitFor idles Robolectric's main looper between short
 * sleeps until the expected number of onSuccess calls has arrived. Failed loads also end in
 * onSuccess, carrying their state, which is why waitFor counts both the stored and the failing
 * image.
 */
package com.cyvotia.app367219.cache.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.image.cache.ImageCache;
import com.cyvotia.app367219.image.cache.ImageCacheRef;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loads of the image cache through its queue worker: queued, answered at once, refused after the attempts. */
@RunWith(RobolectricTestRunner.class)
public class CacheLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startCacheDir() throws Exception {
        // A fresh manager, so the cache dir is this test's and not one an earlier test left.
        SystemManager.getInstance().stop(app);
        SystemManager.getInstance().getNetworkModule().start(app);
    }

    @After
    public void stop() {
        SystemManager.getInstance().stop(app);
    }

    /** Records each onSuccess as "state" and checks the item's onProgress came first. */
    private static final class Results implements TaskCallback {
        /**
         * Filled in the order onSuccess is called, so index count - 1 is the latest answer.
         */
        final List<Integer> states = new ArrayList<Integer>();
        /**
         * The last item given to onProgress; an onSuccess for an item without its own onProgress
         * before it fails the test.
         */
        private Object progressed;

        public void onProgress(Object item, Integer state) {
            progressed = item;
        }

        public void onSuccess(Object item, Integer state) {
            assertTrue(progressed == item);
            states.add(state);
        }

        /**
         * Ignored: the failing image is still answered through onSuccess, as the test expects.
         */
        public void onError(Exception e, Integer state) {
        }

        public void onMessage(String message) {
        }

        int waitFor(int count) throws InterruptedException {
            // At most 1000 rounds of 5 ms, about 5 seconds; each idle runs the callbacks posted to
            // the main looper.
            for (int i = 0; i < 1000 && states.size() < count; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // Requires the exact count, so an extra answer fails as well as a missing one.
            assertEquals(count, states.size());
            return states.get(count - 1);
        }
    }

    private static ImageCacheRef image(ImageCache cache, String url) {
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        // Keyed by the url string itself.
        cache.put(url, ref);
        return ref;
    }

    @Test
    public void loadsRunOnTheQueueUntilLoadedOrOutOfAttempts() throws Exception {
        ImageCache cache = new ImageCache(app);
        // The limit is set and the cache started before any load is queued.
        cache.setMaxAttempts(1);
        cache.start(app);

        // An image already downloaded to disk loads from there, then answers at once.
        ImageCacheRef stored = image(cache, "http://localhost:8080/images/stored.png");
        FileOutputStream out = new FileOutputStream(stored.getFile(app));
        // A real 8x8 PNG, so decoding the stored file succeeds.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Results results = new Results();
        cache.load(stored.getKey(), results);
        assertEquals(16777233, results.waitFor(1));
        assertTrue(stored.isLoaded());
        cache.load(stored.getKey(), results);
        assertEquals(16777232, results.waitFor(2));

        // An image that fails to load (nothing on disk, no decoder to fetch with) is tried again
        // until its attempts pass the limit, then answered with its last state without a load.
        ImageCacheRef failing = image(cache, "http://localhost:8080/images/failing.png");
        Results failures = new Results();
        cache.load(failing.getKey(), failures);
        // The failure state is recorded as it comes; the later loads are compared with it, not
        // with a fixed number.
        int failed = failures.waitFor(1);
        cache.load(failing.getKey(), failures);
        assertEquals(failed, failures.waitFor(2));
        // After two loads the attempts are 2, which passes the limit of 1. This third load is
        // answered within the call itself, so the size is checked without waiting, and the attempt
        // count stays 2.
        cache.load(failing.getKey(), failures);
        assertEquals(3, failures.states.size());
        assertEquals(failed, (int) failures.states.get(2));
        assertEquals(2, failing.getAttempts());
    }
}
