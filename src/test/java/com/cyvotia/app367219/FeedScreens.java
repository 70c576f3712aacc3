/*
 * Shared steps for the feed tests. launch makes sure the local platform server runs, stops modules
 * left from an earlier test, and brings the app up through AppDriver. openSection and the readers
 * then work on the main activity that settle returns. Tests are expected to call stop in @After,
 * because the SystemManager and DatabaseManager singletons outlive each test.
 */
package com.cyvotia.app367219;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.feed.FeedAdapter;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feedsync.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * For the feed tests: starts the app afresh against the server stand-in, taps the drawer's
 * sections as a user does, and reads what the main screen shows.
 */
public final class FeedScreens {
    /**
     * Feed URLs on the local platform server, for tests that compare against the addresses the app
     * loads.
     */
    public static final String NEWS = TestServer.HOST + "/feeds/news.xml";
    public static final String ALBUM = TestServer.HOST + "/feeds/album.xml";

    /** Stops what an earlier test left running, then starts the app from the launcher. */
    public static AppDriver launch() throws Exception {
        TestServer.ensureRunning();
        // Called before launch, so a fresh start never finds modules or a database left open by a
        // previous test.
        stop();
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.settle();
        return driver;
    }

    /**
     * Stops the modules as MainActivity.onDestroy does, and closes a database helper a test that
     * stopped only SystemManager left open on its own (deleted) files.
     */
    public static void stop() throws Exception {
        LiveConfig.reset();
        // The helper is closed after the modules stop, so it does not keep files that a later
        // start deletes.
        DatabaseManager.getInstance().close();
    }

    /** Taps the drawer's row of the named section (section_list's item click) and waits. */
    public static Activity openSection(AppDriver driver, String name) throws Exception {
        ListView sections = (ListView) driver.top().findViewById(R.id.section_list);
        // The first section whose ModuleEntry name matches wins.
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if (name.equals(((ModuleEntry) sections.getAdapter().getItem(i)).getName())) {
                // Clicks with a freshly inflated row view rather than the on-screen child, and
                // passes the position as the id; no match ends in an AssertionError.
                sections.performItemClick(sections.getAdapter().getView(i, null, sections), i, i);
                return driver.settle();
            }
        }
        throw new AssertionError("no section " + name);
    }

    /** The id of the view the main screen's content flipper shows. */
    public static int shown(Activity main) {
        // Callers compare the result with R ids of the flipper's children to tell which screen is
        // shown.
        return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }

    /** The titles of the entries the list or grid with this id is bound to. */
    public static List<String> titles(Activity main, int viewId) {
        // Fails with ClassCastException if the view's adapter is not a FeedAdapter.
        FeedAdapter adapter = (FeedAdapter) ((AbsListView) main.findViewById(viewId)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Entity) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
