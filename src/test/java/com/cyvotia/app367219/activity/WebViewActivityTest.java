/*
 * Opens feed entries from the main list into WebViewActivity and checks the HTML it loads, its
 * share and open-link menu items, and back navigation. The page's HTML is taken from Robolectric's
 * record of the last loadDataWithBaseURL call and searched for expected fragments rather than
 * compared whole. openWithContent rewrites an entry's content column directly in SQLite before
 * each open, so the page renders what the test stored. The After hook stops the screens
 * FeedScreens launched.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.FeedScreens;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.util.DateFormats;
import com.cyvotia.app367219.util.StreamUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @After
    public void stop() throws Exception {
        FeedScreens.stop();
    }

    /** The intent the screen started last, taken off both lists Robolectric records it in. */
    private static Intent started(Activity screen) {
        // Draining the application's list too keeps a later call from getting this same intent
        // back from it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aTappedRowOpensItsEntryPageWhichSharesOpensTheLinkAndGoesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Puts a script snippet into the live config so the page's HTML can be checked for it.
        LiveConfig.store("\"js_snippet\": \"\"", "\"js_snippet\": \"<script>var shown = 1;</script>\"");
        AppDriver driver = FeedScreens.launch();
        Activity main = driver.top();
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // The first adapter item is kept so its publication date can be formatted with the same
        // DateFormats pattern the page is expected to use.
        Entity welcome = (Entity) list.getAdapter().getItem(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity page = driver.settle();
        assertEquals(WebViewActivity.class, page.getClass());

        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL();
        String css = StreamUtils.readStream(app.getAssets().open("main.css"), "UTF-8");
        // Each fragment is checked separately, with the fragment as the failure message. The
        // fragments are the main.css asset inside a style tag, the fixed line-height style, the
        // configured script, the title, author and date header paragraphs, and the entry text.
        for (String part : new String[] { "<style>" + css + "</style>", "<style>body { line-height: 1.4; }</style>",
                "<script>var shown = 1;</script>", "<p id='cyvotia-header-title'>Welcome to the demo app</p>",
                "<p id='cyvotia-header-author'>editor@example.com (Jane Editor)</p>",
                "<p id='cyvotia-header-date'>" + DateFormats.DATE_TIME_FORMAT.format(welcome.getPubdate()) + "</p>",
                "This feed comes from the platform server stand-in." }) {
            assertTrue(part, loaded.data.contains(part));
        }
        assertEquals("text/html", loaded.mimeType);

        assertTrue(shadowOf(page).clickMenuItem(R.id.mnu_share));
        Intent chooser = started(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the entry title, the entry url and the host url, on separate lines.
        assertEquals("Welcome to the demo app\nhttp://localhost:8080/articles/welcome.html\nhttp://localhost:8080",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The phone's browser takes web links.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        // Registers an activity with a VIEW filter for http before the open-link item is clicked,
        // so the link intent has a handler.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        assertTrue(shadowOf(page).clickMenuItem(R.id.mnu_link));
        Intent view = started(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost:8080/articles/welcome.html"), view.getData());

        page.onBackPressed();
        assertSame(main, driver.settle());
    }

    /** Stores this content for the first News entry, opens it as a tap on its row does, and returns what its page loads. */
    private static String openWithContent(AppDriver driver, String content) throws Exception {
        // The row is found by the url of the first adapter item, so the row tapped next is the one
        // just changed; a null content is stored as SQL NULL.
        Activity main = driver.top();
        ListView list = (ListView) main.findViewById(R.id.feedview);
        ContentValues values = new ContentValues();
        values.put("content", content);
        SystemManager.getInstance().getDatabaseModule().getHelper().getWritableDatabase()
                .update("Entity", values, "url = ?", new String[] { ((Entity) list.getAdapter().getItem(0)).getUrl() });
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity page = driver.settle();
        assertEquals(WebViewActivity.class, page.getClass());
        String data = shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
        // Back is pressed and checked before returning, so the next call starts from main again.
        page.onBackPressed();
        assertSame(main, driver.settle());
        return data;
    }

    @Test
    public void anEntrysMarkupIsKeptAroundItsLinkedUrlsAndAnEntryWithNoContentShowsItsHeader() throws Exception {
        AppDriver driver = FeedScreens.launch();
        // The content mixes inline markup, an existing anchor, a bare url and an image.
        String data = openWithContent(driver, "<p>Read <b>this</b>, <a href=\"http://localhost:8080/articles/\">the index</a>"
                + " and http://localhost:8080/articles/meeting.html<img src=\"http://localhost:8080/images/splash.png\"></p>");
        // Markup and the existing anchor must stay as written, only the bare url is wrapped in a
        // new anchor, and the image keeps its src.
        for (String part : new String[] { "<b>this</b>", "<a href=\"http://localhost:8080/articles/\">the index</a>",
                "<a href=\"http://localhost:8080/articles/meeting.html\">http://localhost:8080/articles/meeting.html</a>",
                "<img src=\"http://localhost:8080/images/splash.png\">" }) {
            assertTrue(part, data.contains(part));
        }

        // With null content the page still loads and shows the entry's header.
        data = openWithContent(driver, null);
        assertTrue(data.contains("<p id='cyvotia-header-title'>Welcome to the demo app</p>"));
    }
}
