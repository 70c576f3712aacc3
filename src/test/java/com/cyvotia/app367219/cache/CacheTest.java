/*
 * Runs Cache and ImageCache against real files under the app's cache directory. Each test builds a
 * cache over the shared Robolectric application and fills it through the image helper, which
 * writes the file and an empty "_thumb" sibling before the put. It then drives the reaper,
 * cleanup() or a factory miss, and checks the remaining keys against what onDisk finds. The setup
 * stops the SystemManager before starting its network module, and that order gives every test a
 * new cache directory.
 */
package com.cyvotia.app367219.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.image.cache.ImageCache;
import com.cyvotia.app367219.image.cache.ImageCacheFactory;
import com.cyvotia.app367219.image.cache.ImageCacheRef;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache under the image cache: expiry, eviction of the oldest with their files, the factory on a miss. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * One application instance is passed both to the Cache constructors and to
     * ImageCacheRef.getFile, so paths and cache state agree.
     */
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

    /** An image held on disk as the app keeps it: the full file and its thumbnail. */
    private ImageCacheRef image(Cache cache, String name, int bytes) throws Exception {
        // getFile derives its path from the ref, so the url must be set before the file is
        // written.
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl("http://localhost:8080/images/" + name);
        FileOutputStream out = new FileOutputStream(ref.getFile(app));
        out.write(new byte[bytes]);
        out.close();
        // The thumbnail is empty, so it adds nothing to a byte count but still shows whether
        // eviction removed both files.
        new File(ref.getFile(app) + "_thumb").createNewFile();
        // Stored under getKey(), the same key the assertions build their expected sets from.
        cache.put(ref.getKey(), ref);
        return ref;
    }

    private boolean onDisk(ImageCacheRef ref) {
        // Uses OR, so false means the image and its thumbnail are both gone.
        return ref.getFile(app).exists() || new File(ref.getFile(app) + "_thumb").exists();
    }

    @Test
    public void theReaperDropsExpiredThenOldestOverTheCountWithTheirFiles() throws Exception {
        Cache cache = new Cache(app, 4, 2);
        // A ttl of 1 lets x expire almost at once; restoring Long.MAX_VALUE keeps c, b and a from
        // expiring, so only the count can evict them.
        cache.setDefaultTtl(1);
        ImageCacheRef expired = image(cache, "x", 10);
        cache.setDefaultTtl(Long.MAX_VALUE);
        // Put oldest first; keys put in the same millisecond also sort the first one as oldest.
        ImageCacheRef oldest = image(cache, "c", 10);
        ImageCacheRef b = image(cache, "b", 10);
        ImageCacheRef a = image(cache, "a", 10);

        // The reaper runs on a cycle of 5 between onShow and onHide.
        cache.setReapCycle(5);
        cache.onShow();
        // Polls at most 400 times at 5 ms, about 2 seconds, and stops early once two keys remain
        // and both files of x and c are gone.
        for (int i = 0; i < 400 && (cache.keys().size() > 2 || onDisk(expired) || onDisk(oldest)); i++) {
            Thread.sleep(5);
        }
        cache.onHide();

        // Four entries were put: x goes by expiry, then c as the oldest of the three over a count
        // of 2, which leaves a and b.
        assertEquals(new HashSet<Object>(Arrays.asList(a.getKey(), b.getKey())), cache.keys());
        assertFalse(onDisk(expired));
        assertFalse(onDisk(oldest));
        assertTrue(onDisk(a) && onDisk(b));
    }

    @Test
    public void theOldestGoWhileTheFilesPassTheByteCap() throws Exception {
        Cache cache = new Cache(app, 4, 0);
        // Three 100-byte files make 300 bytes, over 250; dropping c leaves 200, which is under the
        // cap, so only one entry goes.
        cache.setMaxCapacityBytes(250);
        ImageCacheRef oldest = image(cache, "c", 100);
        ImageCacheRef b = image(cache, "b", 100);
        ImageCacheRef a = image(cache, "a", 100);

        // cleanup runs in the calling thread, so no wait is needed before the asserts.
        cache.cleanup();

        assertEquals(new HashSet<Object>(Arrays.asList(a.getKey(), b.getKey())), cache.keys());
        assertFalse(onDisk(oldest));
        assertTrue(onDisk(a) && onDisk(b));
    }

    @Test
    public void aMissIsMadeByTheFactoryAndKept() {
        ImageCache cache = new ImageCache(app);
        // The factory is given the cache it makes items for.
        cache.setFactory(new ImageCacheFactory(cache));
        String url = "http://localhost:8080/images/new.png";

        CacheItem made = cache.get(url);

        assertEquals(url, made.getKey());
        assertEquals(new HashSet<Object>(Arrays.asList(url)), cache.keys());
        // The same instance again shows that the made item was stored, not made a second time.
        assertSame(made, cache.get(url));
    }

    @Test
    public void entriesWrappingTheSameItemAreEqual() {
        Cache cache = new Cache(app, 4, 0);
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl("http://localhost:8080/images/a.png");
        CacheEntry entry = new CacheEntry(cache, ref, ref.getKey(), Long.MAX_VALUE);
        List<CacheEntry> entries = new ArrayList<CacheEntry>(Arrays.asList(entry));
        assertTrue(entries.contains(entry));
        // Removing a separately built entry succeeds only if CacheEntry equality compares its
        // fields, since identity would not match.
        assertTrue(entries.remove(new CacheEntry(cache, ref, ref.getKey(), Long.MAX_VALUE)));
    }
}
