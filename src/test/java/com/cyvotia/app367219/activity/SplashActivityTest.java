/*
 * Checks the launch path from the splash screen to the main screen's feed list against the test
 * server. It also checks that a cached live config read at start-up keeps its file time and
 * accepts a module with no icon. The After hook resets LiveConfig so the edited config is not left
 * for other tests.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.config.ModuleEntry;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startShowsTheStartSectionFeedFromTheServer() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity top = driver.settle();
        assertEquals(MainActivity.class, top.getClass());
        ListView list = (ListView) top.findViewById(R.id.feedview);
        assertTrue(list.getAdapter().getCount() > 0);
        // Prints the screen's visible texts to standard output; nothing asserts on them.
        System.out.println(AppDriver.visibleTexts(top.getWindow().getDecorView()));
    }

    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void aLiveConfigReadFromItsFileKeepsItsAgeAndAModuleWithoutIcon() throws Exception {
        TestServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // Reset before the edit, so the edit is applied to a freshly reset config.
        LiveConfig.reset();
        LiveConfig.store("\"icon\": \"page.png\",", "");
        File stored = new File(app.getFilesDir(), "config.json");
        // Ten minutes old, within config.max.life (30), in whole seconds as file times keep them.
        long written = (System.currentTimeMillis() - 600000) / 1000 * 1000;
        stored.setLastModified(written);

        SystemManager.getInstance().start(app);
        Map modules = SystemManager.getInstance().getConfigModule().getConfig().getModules();
        assertEquals(4, modules.size());
        // The module whose icon was removed from the config reads back with a null icon.
        assertNull(((ModuleEntry) modules.get("file:///android_asset/www/index.html")).getIcon());
        // An unchanged file time shows that start-up used the stored file without writing it
        // again.
        assertEquals(written, stored.lastModified());
    }
}
