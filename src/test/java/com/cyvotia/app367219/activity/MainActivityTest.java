/*
 * Drives the main screen through FeedScreens and AppDriver. It covers refresh from the menu and
 * from the drawer handle, refresh while offline, opening and closing the sliding drawer, the image
 * cache's reaper following whether the screen shows, and back navigation through sections. Taps
 * are sent as raw down and up events to the decor view, so the layout's own touch dispatch decides
 * which view receives them. Database checks go straight to the SQLite tables behind
 * SystemManager's database module. Each test launches with FeedScreens.launch, and the After hook
 * calls FeedScreens.stop.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This string is both the Entity url and the FeedEntity entity_id of the entry the refresh
     * test deletes and expects back.
     */
    private static final String WELCOME = "http://localhost:8080/articles/welcome.html";

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    /**
     * Counts Entity rows with this url through DatabaseUtils.queryNumEntries: 1 means the entry is
     * stored once, 0 that it is absent.
     */
    private static long stored(String url) {
        SQLiteDatabase db = SystemManager.getInstance().getDatabaseModule().getHelper().getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, "Entity", "url = ?", new String[] { url });
    }

    /** True while the drawer handle shows the progress spinner in place of the refresh button. */
    private static boolean loading(Activity main) {
        return main.findViewById(R.id.slider_progress).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.slider_refresh).getVisibility() == View.GONE;
    }

    @Test
    public void refreshDownloadsTheSectionAgainAndOfflineSaysSo() throws Exception {
        AppDriver driver = FeedScreens.launch();
        Activity main = driver.top();
        // An entry gone from the database comes back only from a new download of the feed.
        SQLiteDatabase db = SystemManager.getInstance().getDatabaseModule().getHelper().getWritableDatabase();
        // Both the feed link row and the entry row are removed, so the entry cannot come back from
        // anything still stored.
        db.delete("FeedEntity", "entity_id = ?", new String[] { WELCOME });
        db.delete("Entity", "url = ?", new String[] { WELCOME });
        assertTrue(shadowOf(main).clickMenuItem(R.id.mnu_refresh));
        // The spinner must already show right after the menu click, before settle has let the
        // download run.
        assertTrue(loading(main));
        driver.settle();
        assertEquals(1, stored(WELCOME));
        assertFalse(loading(main));
        // After the refresh the list holds four rows and the handle still reads News, so the same
        // section is shown again.
        assertEquals(4, FeedScreens.titles(main, R.id.feedview).size());
        assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

        // A tap on the refresh button in the drawer handle reloads too; elsewhere on the handle it does not.
        Rect button = new Rect();
        main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(button);
        // Thirty pixels left of the button is outside its rectangle but still on the handle, so
        // this tap must not start a reload.
        tap(main, button.left - 30, button.centerY());
        assertFalse(loading(main));
        tap(main, button.centerX(), button.centerY());
        assertTrue(loading(main));
        driver.settle();
        assertFalse(loading(main));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection, so the refresh shows an alert
        // instead of the spinner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
        assertFalse(loading(main));
    }

    /**
     * Sends a down event and then an up event 50 ms later at the same point, both through the
     * decor view, so normal hit-testing picks the target view.
     */
    private static void tap(Activity main, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(up);
    }

    @Test
    public void aTapOnTheDrawerHandleOpensTheDrawerASecondClosesItAndRowsTakeTaps() throws Exception {
        AppDriver driver = FeedScreens.launch();
        Activity main = driver.top();
        SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slider);
        Rect label = new Rect();
        main.findViewById(R.id.slider_text).getGlobalVisibleRect(label);
        tap(main, label.centerX(), label.centerY());
        driver.settle();
        assertTrue(drawer.isOpened());
        // The label's rectangle is read again because opening the drawer moved the handle; the old
        // coordinates would miss it.
        main.findViewById(R.id.slider_text).getGlobalVisibleRect(label);
        tap(main, label.centerX(), label.centerY());
        driver.settle();
        assertFalse(drawer.isOpened());

        // Below the closed drawer, a tap on a row opens its entry.
        Rect row = new Rect();
        ((ListView) main.findViewById(R.id.feedview)).getChildAt(0).getGlobalVisibleRect(row);
        tap(main, row.centerX(), row.centerY());
        // A page screen on top after settling shows the tap reached the list under the closed
        // drawer rather than the drawer.
        assertEquals(WebViewActivity.class, driver.settle().getClass());
    }

    /** True while the image cache's reaper runs: while the main screen shows. */
    private static boolean reaping() {
        // Reads the cache's private reaper field by reflection; a non-null value is taken to mean
        // the reaper is running.
        return ReflectionHelpers.getField(SystemManager.getInstance().getImageModule().getImageCache(), "reaper") != null;
    }

    @Test
    public void theImageCacheIsReapedWhileMainShowsAndMainClosesWithItsAdNotYetLoaded() throws Exception {
        // The custom provider's banner is a web page that has not finished loading.
        LiveConfig.store("\"ad_type\": \"debug\"", "\"ad_type\": \"custom\"");
        AppDriver driver = FeedScreens.launch();
        Activity main = driver.top();
        assertTrue(reaping());
        ListView list = (ListView) main.findViewById(R.id.feedview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Any other activity on top means the row opened a new screen; main is now hidden and the
        // reaper must have stopped.
        assertTrue(driver.settle() != main);
        assertFalse(reaping());
        driver.top().onBackPressed();
        assertSame(main, driver.settle());
        assertTrue(reaping());

        // Finishing main while its banner has not loaded must still carry it through to destroyed.
        main.finish();
        driver.settle();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void backStepsThroughTheOpenedSectionsThenLeaves() throws Exception {
        AppDriver driver = FeedScreens.launch();
        // openSection leaves the same main activity showing Photos, whose album view replaces the
        // feed list.
        Activity main = FeedScreens.openSection(driver, "Photos");
        assertEquals(R.id.albumview, FeedScreens.shown(main));

        // The first back press returns to the previous section inside the same activity instead of
        // leaving it.
        main.onBackPressed();
        driver.settle();
        assertEquals(main, driver.top());
        assertEquals(R.id.feedview, FeedScreens.shown(main));
        assertEquals(4, FeedScreens.titles(main, R.id.feedview).size());
        assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

        // With no earlier section left, back finishes main, and after settling no activity remains
        // on top.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        driver.settle();
        assertNull(driver.top());
    }
}
