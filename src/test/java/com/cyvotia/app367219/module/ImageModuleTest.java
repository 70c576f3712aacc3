/*
 * Checks the image cache as the screens and the download chain use it. One test opens the feed and
 * the Photos album and expects every visible row or cell to hold a live thumbnail 64 pixels wide.
 * It then closes and restarts the app and expects the album thumbnails' cache entries to be read
 * back from the stored index. The other test builds the http-then-URL download chain by hand and
 * drives it against ScriptedServer's canned answers and a server that never answers. Blocking
 * calls run inside within, so a hang fails the test instead of stalling it. FeedScreens.stop runs
 * after each test.
 */
package com.cyvotia.app367219.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.ScriptedServer;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.download.FallbackDownloader;
import com.cyvotia.app367219.download.HttpDownloader;
import com.cyvotia.app367219.download.UrlDownloader;
import com.cyvotia.app367219.image.cache.ImageCache;
import com.cyvotia.app367219.image.cache.ImageCacheRef;
import com.cyvotia.app367219.ui.SafeBitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageModuleTest {
    /**
     * Holds the album's three thumbnail urls, which must all be cache keys before and after the
     * restart.
     */
    private static final List<String> ALBUM_THUMBS = Arrays.asList("http://localhost:8080/images/album/thumbs/sunrise.png",
            "http://localhost:8080/images/album/thumbs/forest.png", "http://localhost:8080/images/album/thumbs/sea.png");

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    /** Every row or cell the view shows has its 64 x 64 thumbnail from the image cache. */
    private static void assertThumbnails(Activity main, int viewId) {
        AbsListView view = (AbsListView) main.findViewById(viewId);
        // Requiring at least three children makes an empty or half-built view fail here, rather
        // than pass a loop that checks nothing.
        assertTrue(view.getChildCount() >= 3);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            // Feed rows hold the icon in an entryIcon child, while album grid cells are themselves
            // the ImageView.
            ImageView icon = viewId == R.id.feedview ? (ImageView) row.findViewById(R.id.entryIcon) : (ImageView) row;
            assertEquals(View.VISIBLE, icon.getVisibility());
            SafeBitmapDrawable thumbnail = (SafeBitmapDrawable) icon.getDrawable();
            // A recycled bitmap would draw nothing even though the drawable is still set.
            assertFalse(thumbnail.isBitmapRecycled());
            assertEquals(64, thumbnail.getBitmap().getWidth());
        }
    }

    @Test
    public void rowsAndCellsShowCachedThumbnailsAndTheCacheIndexOutlivesARestart() throws Exception {
        AppDriver driver = FeedScreens.launch();
        assertThumbnails(driver.top(), R.id.feedview);
        Activity main = FeedScreens.openSection(driver, "Photos");
        assertThumbnails(main, R.id.albumview);
        assertTrue(SystemManager.getInstance().getImageModule().getImageCache().keys().containsAll(ALBUM_THUMBS));

        // Leaving the app saves the cache index; the next start reads it back before the album is opened.
        main.onBackPressed();
        // After the second back press no activity is left, and settle reports that as null.
        main.onBackPressed();
        assertNull(driver.settle());
        // A fresh driver launches the app as a new start, so the cache entries must come from the
        // stored index.
        driver = new AppDriver();
        driver.launch();
        assertEquals(R.id.feedview, FeedScreens.shown(driver.settle()));
        ImageCache cache = SystemManager.getInstance().getImageModule().getImageCache();
        assertTrue(cache.keys().containsAll(ALBUM_THUMBS));
        for (String url : ALBUM_THUMBS) {
            // 16777217 is 0x01000001, the same code the download chain returns below for a
            // complete download.
            assertEquals(16777217, ((ImageCacheRef) cache.get(url)).getState());
        }
    }

    /** The download chain the image and feed modules build: http first, then java.net's URL. */
    @Test
    public void downloadsFallBackToAWholeCopyGiveBackRefusedConnectionsAndGiveUpOnAStalledServer() throws Exception {
        FeedScreens.launch();
        Context app = RuntimeEnvironment.getApplication();
        HttpDownloader http = new HttpDownloader(app);
        UrlDownloader url = new UrlDownloader(app);
        // http is tried first, and url only when http fails.
        Downloader chain = new FallbackDownloader(http, url);
        // The chain is started before its first download.
        chain.start(app);

        // the http answer breaks off after 5 of its 11 bytes; the fallback's copy is all that is kept
        int port = ScriptedServer.answer("HTTP/1.1 200 OK\r\nContent-Length: 11\r\n\r\nhello",
                "HTTP/1.1 200 OK\r\nContent-Length: 11\r\n\r\nhello world");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The buffer holds only the full copy, not the 5 bytes of the broken http answer followed
        // by it, so the partial answer is not left in out.
        assertEquals(0x01000001, chain.download("http://localhost:" + port + "/", out, null));
        assertEquals("hello world", out.toString("UTF-8"));

        // missing and too big answers, more than the 2 connections a host gets, leave the next fetch a connection
        final String refused = "http://localhost:" + ScriptedServer.answer("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found",
                "HTTP/1.1 200 OK\r\nContent-Length: 99999999\r\n\r\nbig", "HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found") + "/";
        // The 404 answers give 0x10000001 and the 99999999-byte length gives 0x10001010. The third
        // fetch only gets through if the first two gave their connections back, and the 15 s limit
        // turns a wait for a free connection into a failure.
        assertEquals(Arrays.asList(0x10000001, 0x10001010, 0x10000001), within(15, () -> Arrays.asList(http.fetch(refused, null).statusCode,
                http.fetch(refused, null).statusCode, http.fetch(refused, null).statusCode)));

        // a server that takes the connection and never answers: the read times out (20 s)
        try (ServerSocket stalled = new ServerSocket(0)) {
            // The 40 s limit is twice the 20 s read timeout, so only a read that never times out
            // fails here.
            assertEquals(Integer.valueOf(0x10000011), within(40, () -> url.fetch("http://localhost:" + stalled.getLocalPort() + "/", null).statusCode));
        }
    }

    /** Runs the work on a thread of its own and returns its result, failing when it takes longer. */
    private static <T> T within(int seconds, Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<T>(work);
        Thread thread = new Thread(task);
        // A daemon thread does not keep the JVM alive if the work never ends.
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException once the limit passes, which fails the test; an exception
        // from the work comes out wrapped in an ExecutionException.
        return task.get(seconds, TimeUnit.SECONDS);
    }
}
