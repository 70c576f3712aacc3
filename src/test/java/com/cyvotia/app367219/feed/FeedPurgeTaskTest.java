/*
 * Checks that stale entries, Entity rows with status 1, are purged both when the app starts and
 * through FeedCleaner and FeedPurgeTask directly. FeedScreens launches the app with its demo feed,
 * then the helpers insert stale rows straight into the same SQLite database the app uses, linking
 * each to the feed through FeedEntity by entity url.
 */
package com.cyvotia.app367219.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedPurgeTaskTest {

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    private static SQLiteDatabase db() {
        // The app's own helper, so the inserts and counts see the same rows the purge works on.
        return SystemManager.getInstance().getDatabaseModule().getHelper().getWritableDatabase();
    }

    /** Adds stale entries (status 1, as a sync marks entries gone from their feed) to the feed with this url. */
    private static void addStale(String feedUrl, int count) {
        // The feed row must already exist, so each test launches FeedScreens before adding rows.
        long feedId = DatabaseUtils.longForQuery(db(), "SELECT id FROM Feed WHERE url = ?", new String[] { feedUrl });
        for (int i = 0; i < count; i++) {
            // The urls are unique within one call; "#gone" plus the index keeps them apart from
            // the feed's real entries.
            String url = feedUrl + "#gone" + i;
            db().execSQL("INSERT INTO Entity (url, title, status) VALUES (?, ?, 1)", new Object[] { url, "gone " + i });
            db().execSQL("INSERT INTO FeedEntity (entity_id, feed_id) VALUES (?, ?)", new Object[] { url, feedId });
        }
    }

    private static long stale() {
        return DatabaseUtils.queryNumEntries(db(), "Entity", "status = 1");
    }

    @Test
    public void aStartPurgesStaleEntriesBeyondMaxEntries() throws Exception {
        AppDriver driver = FeedScreens.launch();
        addStale(FeedScreens.NEWS, 105);
        // Finishing and settling before a new driver makes the second launch a fresh start, which
        // is when the purge runs.
        driver.top().finish();
        driver.settle();

        driver = new AppDriver();
        driver.launch();
        Activity main = driver.settle();
        // app.conf's max.entries is 100; the links of the purged entries go with them.
        assertEquals(100, stale());
        assertEquals(104, DatabaseUtils.queryNumEntries(db(), "FeedEntity"));
        assertEquals(4, FeedScreens.titles(main, R.id.feedview).size());
    }

    @Test
    public void theCleanerKeepsUpToKeepStaleEntriesAndNoLiveOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedScreens.launch();
        addStale(FeedScreens.NEWS, 3);
        FeedCleaner cleaner = new FeedCleaner(app);
        // purgeOldEntries returns the number deleted: with 3 stale, a keep of 4 or 3 deletes 0, a
        // keep of 1 deletes 2, and a keep of 0 deletes the last 1.
        assertEquals(0, cleaner.purgeOldEntries(4));
        assertEquals(0, cleaner.purgeOldEntries(3));
        assertEquals(3, stale());
        assertEquals(2, cleaner.purgeOldEntries(1));
        assertEquals(1, stale());
        assertEquals(1, cleaner.purgeOldEntries(0));
        // Only the 4 live entries remain, so the cleaner never touches status-0 rows.
        assertEquals(4, DatabaseUtils.queryNumEntries(db(), "Entity"));
        // The task, started with the context alone, purges down to max.entries (100).
        addStale(FeedScreens.NEWS, 101);
        // get() blocks until the task ends; 101 stale rows are cut to 100.
        new FeedPurgeTask().execute(app).get();
        assertEquals(100, stale());
    }
}
