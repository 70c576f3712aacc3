/*
 * Checks the About section, which opens in PhoneGapTabActivity, an html page in a web view. The
 * first test follows the tab down to the page and expects it to load the bundled index.html with
 * JavaScript on. It then expects back to return to main without changing what main shows, and a
 * section tapped in the page's own drawer to be opened by main. The second test expects the page
 * to close and be destroyed while the custom ad banner is still loading. tapSection taps a drawer
 * row and returns whatever activity is on top once the app has settled.
 */
package com.cyvotia.app367219.phonegap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneGapTabActivityTest {

    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void aboutOpensTheHtmlPageWhoseDrawerOpensSectionsInMain() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        Activity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity html = tapSection(driver, main, 2); // About
        assertEquals(PhoneGapTabActivity.class, html.getClass());
        assertEquals("About", ((TextView) html.findViewById(R.id.slider_text)).getText().toString());
        // The tab embeds PhoneGapActivityGroup, which embeds PhoneGapActivity. Robolectric's TabHost
        // starts no tab activity, and its LocalActivityManager can't start one (no system context), so
        // the test starts the page as the group would.
        TabHost tabs = ((PhoneGapTabActivity) html).getTabHost();
        // The current tab's content is an intent, read through Robolectric's shadows of TabHost
        // and of its TabSpec.
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
        assertEquals("About", tab.getStringExtra("section"));
        // putExtras copies the tab intent's extras, the section among them, as the group would
        // hand them on.
        Activity page = Robolectric.buildActivity(PhoneGapActivity.class, new Intent(html, PhoneGapActivity.class).putExtras(tab)).setup().get();
        // The web view is the first child of the page's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // back returns to main, which opens nothing
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        // This view is kept to check that going back leaves the same view shown in main.
        View shown = flipper.getCurrentView();
        html.onBackPressed();
        assertSame(main, driver.settle());
        assertSame(shown, flipper.getCurrentView());

        // a section tapped in the html page's drawer is opened by main
        html = tapSection(driver, main, 2);
        // Tapping a section in the html page's drawer brings main back to the top.
        assertSame(main, tapSection(driver, html, 1)); // Photos
        assertEquals(R.id.albumview, flipper.getCurrentView().getId());
    }

    @Test
    public void theHtmlPageClosesWithItsAdNotYetLoaded() throws Exception {
        // The custom provider's banner is a web page that has not finished loading.
        LiveConfig.store("\"ad_type\": \"debug\"", "\"ad_type\": \"custom\"");
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        Activity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity html = tapSection(driver, main, 2); // About
        assertEquals(PhoneGapTabActivity.class, html.getClass());
        html.onBackPressed();
        assertSame(main, driver.settle());
        // The page must be destroyed and not only hidden, even with its ad still loading.
        assertTrue(html.isDestroyed());
    }

    private static Activity tapSection(AppDriver driver, Activity screen, int index) throws Exception {
        ((ListView) screen.findViewById(R.id.section_list)).performItemClick(null, index, index);
        return driver.settle();
    }
}
