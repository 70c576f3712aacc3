/*
 * Opens an entry's map link and checks the marker MapViewActivity draws. It then checks the
 * find-address menu item, which reverse-geocodes the marker's position and launches a geo intent
 * carrying the address. A Robolectric shadow replaces Geocoder for the whole class: it returns one
 * fixed address and records the coordinates it was asked about. Finally the test empties the
 * entry's content in the database and reopens it, expecting the page screen to hand over straight
 * to a new map.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.Menu;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.feed.FeedLoader;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.map.ItemListOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.HostGeocoder.class)
public class MapViewActivityTest {

    /** The phone's geocoder: knows one address and remembers where it was asked. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Holds latitude then longitude of the last lookup. It is static because Robolectric
         * creates the shadow instance itself. It is not reset between tests, so read it only after
         * a lookup in the same test.
         */
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asked = new double[] {latitude, longitude};
            Address address = new Address(Locale.FRANCE);
            address.setFeatureName("Tour Eiffel");
            address.setAddressLine(0, "5 Avenue Anatole France");
            address.setLocality("Paris");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    /**
     * Asserts exactly one overlay holding exactly one item, then builds item 0 by calling the
     * overlay's createItem through reflection.
     */
    private static OverlayItem marker(Activity map) {
        MapView view = (MapView) map.findViewById(R.id.feed_map_view);
        assertEquals(1, view.getOverlays().size());
        ItemListOverlay overlay = (ItemListOverlay) view.getOverlays().get(0);
        assertEquals(1, overlay.size());
        return ReflectionHelpers.callInstanceMethod(overlay, "createItem", ClassParameter.from(int.class, 0));
    }

    @Test
    public void mapLinkAndLocationOnlyEntryShowTheMarkerAndFindAddressOpensGeo() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        driver.launch();
        String title = "Where we meet on Saturday";
        WebViewActivity page = (WebViewActivity) AudioLinkListenerTest.openEntry(driver, title);
        AudioLinkListenerTest.tapLink(page, "showmap");
        MapViewActivity map = (MapViewActivity) driver.settle();

        OverlayItem item = marker(map);
        assertEquals(title, item.getTitle());
        // E6 values are degrees times a million, so 48.8584 becomes 48858400 and 2.2945 becomes
        // 2294500. The delta of 1 absorbs rounding.
        assertEquals(48858400, item.getPoint().getLatitudeE6(), 1);
        assertEquals(2294500, item.getPoint().getLongitudeE6(), 1);

        Menu menu = new RoboMenu(map);
        // onCreateOptionsMenu fills the RoboMenu, so the find-address item can be looked up by id
        // and passed to onOptionsItemSelected.
        map.onCreateOptionsMenu(menu);
        assertTrue(map.onOptionsItemSelected(menu.findItem(R.id.mnu_find_address)));
        // The geocoder was asked about the marker's position in plain degrees, that is the E6
        // values divided by a million.
        assertEquals(48.8584, HostGeocoder.asked[0], 1e-9);
        assertEquals(2.2945, HostGeocoder.asked[1], 1e-9);
        Intent geo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The query joins the feature name, address line, locality and country in that order,
        // separated by single spaces.
        assertEquals(Uri.parse("geo:0,0?q=Tour Eiffel 5 Avenue Anatole France Paris France"), geo.getData());

        // An entry with a location and nothing else to show opens straight on the map.
        String feedUrl = page.getIntent().getStringExtra("url");
        String entryUrl = page.getIntent().getStringExtra("entry_url");
        Entity entry = FeedLoader.findEntry(entryUrl);
        // An empty content leaves only the location to show. The row is written back through the
        // Entity DAO so the reopened page reads the change.
        entry.setContent("");
        SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Entity.class).update(entry);
        // The page is started with the same feed and entry extras the earlier page had; start
        // returns the activity that ends on top.
        Activity shown = driver.start(new Intent(map, WebViewActivity.class).putExtra("url", feedUrl).putExtra("entry_url", entryUrl));
        assertEquals(MapViewActivity.class, shown.getClass());
        // This is a different instance from the first map, so the page itself launched a new map
        // screen.
        assertTrue(shown != map);
        assertEquals(title, marker(shown).getTitle());
    }
}
