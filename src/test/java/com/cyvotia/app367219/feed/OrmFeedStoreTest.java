/*
 * Runs FeedLoader.download against the test server and checks what it writes to the database.
 * Recorder keeps every message, the last onProgress object (the loaded Feed) and any error code.
 * Before the download, the test rewinds the stored feed by deleting two entries and adding one the
 * server no longer lists, so a single sync must re-add, link and mark stale. A download from a
 * missing url then has to report an error and leave the Feed table as it was.
 */
package com.cyvotia.app367219.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync of a downloaded feed into the store, as FeedLoader.download runs it for a refresh. */
@RunWith(RobolectricTestRunner.class)
public class OrmFeedStoreTest {
    private static final String ARTICLES = TestServer.HOST + "/articles/";

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    private static final class Recorder implements TaskCallback {
        final List<String> messages = new ArrayList<String>();
        /**
         * result holds the last onProgress object; error stays null unless onError is called.
         */
        Object result;
        Integer error;

        public void onMessage(String message) {
            messages.add(message);
        }

        public void onProgress(Object progress, Integer code) {
            result = progress;
        }

        public void onSuccess(Object success, Integer code) {
        }

        public void onError(Exception exception, Integer code) {
            error = code;
        }
    }

    private static String column(SQLiteDatabase db, String sql, String url) {
        // Returns the first column of the first row matched by the url argument.
        return DatabaseUtils.stringForQuery(db, sql, new String[] { url });
    }

    @Test
    public void newEntriesAreAddedAndLinkedAndGoneOnesMarkedStale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedScreens.launch();
        SQLiteDatabase db = SystemManager.getInstance().getDatabaseModule().getHelper().getWritableDatabase();
        // The stored feed as an earlier version of it was: without the last two entries, with one the server has since dropped.
        for (String gone : new String[] { "harbour.html", "meeting.html" }) {
            // Links are deleted before their entities, so no FeedEntity row points at a missing
            // url.
            db.delete("FeedEntity", "entity_id = ?", new String[] { ARTICLES + gone });
            db.delete("Entity", "url = ?", new String[] { ARTICLES + gone });
        }
        long feedId = DatabaseUtils.longForQuery(db, "SELECT id FROM Feed WHERE url = ?", new String[] { FeedScreens.NEWS });
        // Status 0 makes dropped.html a live entry, linked to the feed, that the server's feed
        // does not contain.
        db.execSQL("INSERT INTO Entity (url, title, status) VALUES (?, 'Dropped', 0)", new Object[] { ARTICLES + "dropped.html" });
        db.execSQL("INSERT INTO FeedEntity (entity_id, feed_id) VALUES (?, ?)", new Object[] { ARTICLES + "dropped.html", feedId });

        Recorder recorder = new Recorder();
        FeedLoader.download(app, FeedScreens.NEWS, recorder);
        assertNull(recorder.error);
        // Only the messages from "Saving..." onward are fixed; earlier ones are not checked. The
        // updates rise in steps of 20% to 100%.
        assertEquals(Arrays.asList("Saving...", "Updating...20%", "Updating...40%", "Updating...60%", "Updating...80%",
                "Updating...100%"), recorder.messages.subList(recorder.messages.indexOf("Saving..."), recorder.messages.size()));
        List<String> shown = new ArrayList<String>();
        for (Object entry : ((Feed) recorder.result).getEntries()) {
            shown.add(((Entity) entry).getTitle());
        }
        // The titles come in feed order, and dropped.html is not among them.
        assertEquals(Arrays.asList("Welcome to the demo app", "Listen: the morning interview", "Watch: a clip from the harbour",
                "Where we meet on Saturday"), shown);
        // The sync marks the dropped entry stale with status 1 and stamps its dateModified.
        assertEquals("1", column(db, "SELECT status FROM Entity WHERE url = ?", ARTICLES + "dropped.html"));
        assertTrue(column(db, "SELECT dateModified FROM Entity WHERE url = ?", ARTICLES + "dropped.html") != null);
        // The re-added entry gets a creation date and a link to the same feed id.
        assertTrue(column(db, "SELECT dateCreated FROM Entity WHERE url = ?", ARTICLES + "harbour.html") != null);
        assertEquals(String.valueOf(feedId), column(db, "SELECT feed_id FROM FeedEntity WHERE entity_id = ?", ARTICLES + "harbour.html"));
        // Four entries from the feed plus the dropped one, which is kept as stale rather than
        // deleted.
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "Entity"));

        // A failed download reports its result and stores nothing.
        recorder = new Recorder();
        FeedLoader.download(app, TestServer.HOST + "/feeds/none.xml", recorder);
        // Only this one bit of the error code is required; the rest of the code is not checked.
        assertTrue(recorder.error != null && (recorder.error & 0x10000000) != 0);
        // Still the one feed from the launch, so the failed url added no Feed row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "Feed"));
    }
}
