/*
 * Checks that AdModule picks its ad provider from the ad_type in the server's config. debug gives
 * an ImageView banner and millennial an MMAdView. custom gives a WebView loading a bundled tag
 * page. An unknown type or a missing ad_type gives a bare View that never loads. With no network
 * at start, ads are disabled. start rewrites the config and restarts SystemManager to get a fresh
 * module. assertAdOnEachScreen launches the app and checks the ad space on the main, entry and
 * HTML screens.
 */
package com.cyvotia.app367219.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.activity.MainActivity;
import com.cyvotia.app367219.activity.WebViewActivity;
import com.cyvotia.app367219.ads.AdCallback;
import com.cyvotia.app367219.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {

    /**
     * Runs before and after each test, so each rewritten config is dropped.
     */
    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void theConfiguredProvidersAdShowsOnMainEntryAndHtmlScreensAndNoneWithoutAdType() throws Exception {
        TestServer.ensureRunning();
        assertAdOnEachScreen("debug", ImageView.class);
        assertAdOnEachScreen("millennial", MMAdView.class);
        // An empty ad_type must leave every ad space hidden and empty.
        assertAdOnEachScreen("", null);
    }

    @Test
    public void providerFollowsTheConfiguredAdTypeAndAdsNeedTheNetworkAtStart() throws Exception {
        TestServer.ensureRunning();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the lambda can count loads.
        final int[] loaded = new int[1];
        AdCallback callback = () -> loaded[0]++;

        AdModule ads = start("custom");
        WebView web = (WebView) ads.createAdView(screen);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ads.showAd(web, callback);
        // showAd loads the bundled tag page but counts no load until the page has finished.
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(0, loaded[0]);
        // the phone's WebView finishes the tag's page, then a redirect's
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "file:///android_asset/custom_ad_tag.html");
        client.onPageFinished(web, "file:///android_asset/custom_ad_tag.html");
        // Two finishes but only one load: the second finish leaves the count at 1.
        assertEquals(1, loaded[0]);
        // a tapped ad opens in the browser, not in the banner
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:8080/articles/welcome.html"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        ads = start("millennial");
        View banner = ads.createAdView(screen);
        assertTrue(banner instanceof MMAdView);
        ads.showAd(banner, callback);
        // The MMAdView banner counts its load at once, moving the count from 1 to 2.
        assertEquals(2, loaded[0]);

        ads = start("no-such-network");
        // An unknown type still reports ads enabled, but it gives a plain View and loads nothing,
        // so the count stays 2.
        assertTrue(ads.isAdEnabled());
        View placeholder = ads.createAdView(screen);
        assertEquals(View.class, placeholder.getClass());
        ads.showAd(placeholder, callback);
        assertEquals(2, loaded[0]);

        // a config without ad_type names no provider: a placeholder and no ad, as for an unknown one
        LiveConfig.reset();
        // Removes the ad_type entry together with its trailing comma, so the config stays valid
        // JSON without the key.
        LiveConfig.store("\"ad_type\": \"debug\",", "");
        SystemManager.getInstance().start(RuntimeEnvironment.getApplication());
        ads = SystemManager.getInstance().getAdModule();
        assertEquals(View.class, ads.createAdView(screen).getClass());
        ads.showAd(placeholder, callback);
        assertEquals(2, loaded[0]);

        // With no active network, the module started next reports ads disabled even for the debug
        // provider.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(start("debug").isAdEnabled());
    }

    /** Starts the app's modules, as MainActivity does, with the server's config naming the provider. */
    private static AdModule start(String adType) throws Exception {
        LiveConfig.reset();
        // Replaces the config text "ad_type": "debug" with the given type before starting the
        // modules.
        LiveConfig.store("\"ad_type\": \"debug\"", "\"ad_type\": \"" + adType + "\"");
        SystemManager.getInstance().start(RuntimeEnvironment.getApplication());
        return SystemManager.getInstance().getAdModule();
    }

    /** Starts the app with the server's config naming the provider, then checks each screen's ad space. */
    private static void assertAdOnEachScreen(String adType, Class<? extends View> banner) throws Exception {
        LiveConfig.reset();
        LiveConfig.store("\"ad_type\": \"debug\"", "\"ad_type\": \"" + adType + "\"");
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertAd(banner, main.findViewById(R.id.ad_marker));

        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // Tapping the first feed item opens the entry in WebViewActivity.
        feed.performItemClick(null, 0, feed.getItemIdAtPosition(0));
        Activity entry = driver.settle();
        assertEquals(WebViewActivity.class, entry.getClass());
        assertAd(banner, entry.findViewById(R.id.web_ad_marker));

        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2); // About
        Activity html = driver.settle();
        assertEquals(PhoneGapTabActivity.class, html.getClass());
        assertAd(banner, html.findViewById(R.id.ad_marker));
    }

    private static void assertAd(Class<? extends View> banner, View space) {
        ViewGroup group = (ViewGroup) space;
        // With no banner class the space is hidden with no children. Otherwise it is visible with
        // exactly one child of that class.
        assertEquals(banner == null ? View.GONE : View.VISIBLE, group.getVisibility());
        assertEquals(banner == null ? 0 : 1, group.getChildCount());
        assertTrue(banner == null || banner.isInstance(group.getChildAt(0)));
    }
}
