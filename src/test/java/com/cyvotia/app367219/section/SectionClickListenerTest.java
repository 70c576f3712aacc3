/*
 * Checks that tapping a section in main's drawer loads that section's feed into the view that
 * suits it, and puts the section's name in the title bar each time. Photos goes into the album
 * grid with three thumbnail cells, and News into the feed list with its four entries. FeedScreens
 * launches the app and opens the sections, and stop runs after each test.
 */
package com.cyvotia.app367219.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.activity.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionClickListenerTest {

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    @Test
    public void aTappedSectionLoadsItsFeedIntoTheListOrTheGrid() throws Exception {
        AppDriver driver = FeedScreens.launch();
        Activity main = FeedScreens.openSection(driver, "Photos");
        // The section opens in main itself, not in another activity.
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(R.id.albumview, FeedScreens.shown(main));
        assertEquals(Arrays.asList("Sunrise", "Forest", "Sea"), FeedScreens.titles(main, R.id.albumview));
        GridView grid = (GridView) main.findViewById(R.id.albumview);
        assertEquals(3, grid.getChildCount());
        // The first cell must already have its thumbnail drawable.
        assertTrue(((ImageView) grid.getChildAt(0)).getDrawable() != null);
        assertEquals("Photos", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

        main = FeedScreens.openSection(driver, "News");
        assertEquals(R.id.feedview, FeedScreens.shown(main));
        assertEquals(Arrays.asList("Welcome to the demo app", "Listen: the morning interview",
                "Watch: a clip from the harbour", "Where we meet on Saturday"), FeedScreens.titles(main, R.id.feedview));
        // visibleTexts checks that the first entry's title is drawn on screen, not only held by
        // the list.
        assertTrue(AppDriver.visibleTexts(main.getWindow().getDecorView()).contains("Welcome to the demo app"));
        assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
    }
}
