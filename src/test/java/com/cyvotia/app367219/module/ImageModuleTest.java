package com.cyvotia.app367219.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.image.cache.ImageCache;
import com.cyvotia.app367219.image.cache.ImageCacheRef;
import com.cyvotia.app367219.ui.SafeBitmapDrawable;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageModuleTest {
    private static final List<String> ALBUM_THUMBS = Arrays.asList("http://localhost:8080/images/album/thumbs/sunrise.png",
            "http://localhost:8080/images/album/thumbs/forest.png", "http://localhost:8080/images/album/thumbs/sea.png");

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    /** Every row or cell the view shows has its 64 x 64 thumbnail from the image cache. */
    private static void assertThumbnails(Activity main, int viewId) {
        AbsListView view = (AbsListView) main.findViewById(viewId);
        assertTrue(view.getChildCount() >= 3);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            ImageView icon = viewId == R.id.feedview ? (ImageView) row.findViewById(R.id.entryIcon) : (ImageView) row;
            assertEquals(View.VISIBLE, icon.getVisibility());
            SafeBitmapDrawable thumbnail = (SafeBitmapDrawable) icon.getDrawable();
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
        assertTrue(SystemManager.getInstance().getImage().getImageCache().keys().containsAll(ALBUM_THUMBS));

        // Leaving the app saves the cache index; the next start reads it back before the album is opened.
        main.onBackPressed();
        main.onBackPressed();
        assertNull(driver.settle());
        driver = new AppDriver();
        driver.launch();
        assertEquals(R.id.feedview, FeedScreens.shown(driver.settle()));
        ImageCache cache = SystemManager.getInstance().getImage().getImageCache();
        assertTrue(cache.keys().containsAll(ALBUM_THUMBS));
        for (String url : ALBUM_THUMBS) {
            assertEquals(16777217, ((ImageCacheRef) cache.get(url)).getState());
        }
    }
}
