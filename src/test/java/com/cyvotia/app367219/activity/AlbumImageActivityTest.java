/*
 * Opens the Photos section through FeedScreens, taps the second grid cell and checks that
 * AlbumImageActivity opens on top. The new screen must show the flipper's second child, the
 * caption served for that entry, and the full-size bitmap rather than the grid's thumbnail.
 * FeedScreens.stop runs after each test, so the next test starts without modules left from this
 * one.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    @Test
    public void aTappedGridCellOpensItsFullImageWithItsCaption() throws Exception {
        AppDriver driver = FeedScreens.launch();
        Activity main = FeedScreens.openSection(driver, "Photos");
        GridView grid = (GridView) main.findViewById(R.id.albumview);
        // getChildAt(1) needs the grid laid out, which openSection's settle provides; the position
        // and id are both 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // settle follows the start the tap made and returns the new top.
        Activity image = driver.settle();
        assertEquals(AlbumImageActivity.class, image.getClass());

        assertEquals(1, ((ViewFlipper) image.findViewById(R.id.album_content_flipper)).getDisplayedChild());
        assertEquals("Forest", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
        // The full image (320 x 240), not its 64 x 64 grid thumbnail.
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.album_image)).getDrawable()).getBitmap();
        // 320 × 240 sets the full image apart from the 64 × 64 thumbnail the grid cell holds.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
    }
}
