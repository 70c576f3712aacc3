/*
 * Checks that the first launch through FeedScreens creates the Feed, Entity and FeedEntity tables
 * with four FeedEntity rows. It then opens the same database file with a DatabaseOpenHelper at
 * version 2 and confirms the upgrade keeps the Entity rows and logs no error.
 */
package com.cyvotia.app367219.feedsync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.SystemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    private static long errorsLogged() {
        // Counts log entries at error level or higher. A count taken before the upgrade must equal
        // the count after it, so a single logged error fails the test.
        return ShadowLog.getLogs().stream().filter(log -> log.type >= Log.ERROR).count();
    }

    @Test
    public void theFirstStartCreatesTheTablesAndANewVersionUpgradesThemInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = FeedScreens.launch();
        SQLiteDatabase db = SystemManager.getInstance().getDatabaseModule().getHelper().getReadableDatabase();
        // Counts sqlite_master rows of type table whose name is one of the three, so the value is
        // 3 only when all three tables exist.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name IN ('Feed', 'Entity', 'FeedEntity')"));
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "FeedEntity"));

        // The next release ships db.version 2: the helper runs db_update.xml over the stored data.
        driver.top().finish();
        // The screen is finished and the driver settled before a second helper opens the same
        // database file.
        driver.settle();
        long errors = errorsLogged();
        // Uses the same file name as the app but version 2, so opening it for writing runs the
        // helper's upgrade over the version-1 data the launch left behind.
        DatabaseOpenHelper upgraded = new DatabaseOpenHelper(app, "cyvotia.db", 2);
        db = upgraded.getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(errors, errorsLogged());
        // The four rows survive the upgrade instead of the tables being rebuilt empty.
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "Entity"));
        upgraded.close();
    }
}
