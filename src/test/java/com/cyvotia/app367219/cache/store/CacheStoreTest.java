/*
 * Round-trips a Cache's entries through DefaultCacheStore, which saves them to a named file in its
 * directory and loads them into another Cache. It checks that loading replaces what the target
 * held, that a corrupt file throws IOException after it has been deleted and the cache emptied,
 * and that blank strings survive. The second test also drives InternalStoragePersistable directly:
 * writeToFile persists what toMap returns, and readFromFile hands the map back to fromMap.
 */
package com.cyvotia.app367219.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.cache.Cache;
import com.cyvotia.app367219.image.cache.ImageCacheRef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image cache's index, saved when the app stops and loaded when it starts. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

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

    private static ImageCacheRef image(Cache cache, String url, int state) {
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        // The state is set before the put so it is part of what save writes.
        ref.setState(state);
        cache.put(url, ref);
        return ref;
    }

    @Test
    public void theIndexSavedIsTheIndexLoadedAndACorruptOneIsDropped() throws Exception {
        // The name given here is the file name that is later overwritten under getDirectory(app).
        DefaultCacheStore store = new DefaultCacheStore("image.cache");
        Cache saved = new Cache(app, 4, 0);
        image(saved, "http://localhost:8080/images/a.png", 16777233);
        image(saved, "http://localhost:8080/images/b.png", 268439824);
        store.save(app, saved);

        Cache restored = new Cache(app, 4, 0);
        // restored starts with an entry that was never saved; equal key sets after load show that
        // load replaces rather than merges.
        image(restored, "http://localhost:8080/images/gone.png", 1);
        store.load(app, restored);
        assertEquals(saved.keys(), restored.keys());
        // The state values are compared exactly as saved, without being interpreted.
        assertEquals(16777233, ((ImageCacheRef) restored.get("http://localhost:8080/images/a.png")).getState());
        assertEquals(268439824, ((ImageCacheRef) restored.get("http://localhost:8080/images/b.png")).getState());

        File file = new File(store.getDirectory(app), "image.cache");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not an index".getBytes());
        out.close();
        // Overwriting the file with plain text makes the next load fail to parse it.
        try {
            store.load(app, restored);
            fail("a corrupt index loaded");
        } catch (IOException expected) {
        }
        // The failed load has already removed the file and cleared restored before throwing.
        assertFalse(file.exists());
        assertTrue(restored.keys().isEmpty());
        // The next start finds no index and starts empty.
        store.load(app, restored);
        assertTrue(restored.keys().isEmpty());
    }

    @Test
    public void aBlankValueIsReadBackBlank() throws Exception {
        DefaultCacheStore store = new DefaultCacheStore("image.cache");
        Cache saved = new Cache(app, 4, 0);
        // An empty url serves as the key, so a blank value must be written and read back as a key.
        image(saved, "", 16777233);
        store.save(app, saved);
        Cache restored = new Cache(app, 4, 0);
        store.load(app, restored);
        assertEquals(saved.keys(), restored.keys());

        final Map<String, String> read = new HashMap<String, String>();
        // An anonymous subclass under the name "blank" whose fromMap copies whatever is read into
        // the outer map.
        InternalStoragePersistable file = new InternalStoragePersistable("blank") {
            public Map toMap() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "");
                return map;
            }

            public void fromMap(Map map) {
                read.putAll(map);
            }
        };
        // Both calls report success with true.
        assertTrue(file.writeToFile(app));
        assertTrue(file.readFromFile(app));
        // The empty title comes back as an empty string, not null or missing.
        assertEquals("", read.get("title"));
    }
}
