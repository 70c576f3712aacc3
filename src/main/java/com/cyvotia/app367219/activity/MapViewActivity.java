/*
 * Shows one location on a Google map and can hand its street address to another app. The
 * coordinates come from the "lat" and "long" string extras. They are turned into microdegrees for
 * a GeoPoint, marked with the caption in an ItemListOverlay, centered and zoomed in. The "find
 * address" menu item reverse-geocodes the stored coordinates to one address and opens it through a
 * geo: query intent.
 */
package com.cyvotia.app367219.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.map.ItemListOverlay;
import com.cyvotia.app367219.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Shows a location on a map
 */
public class MapViewActivity extends MapActivity {
	/**
	 * Kept as degrees so the geocoder in onOptionsItemSelected can reuse them.
	 */
	private double longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This class does not extend BaseActivity, so it removes the title bar itself, before
		// setContentView as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);

		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);

		String longitudeL = this.getIntent().getExtras().getString("long");
		String latitudeL = this.getIntent().getExtras().getString("lat");
		String caption = this.getIntent().getExtras().getString("caption");
		// Both extras must hold numbers; a missing or non-numeric value throws here.
		longitude = Double.parseDouble(longitudeL);
		latitude = Double.parseDouble(latitudeL);

		// A GeoPoint takes integer microdegrees. Latitude 48.8566 becomes 48856600, and intValue
		// truncates any fraction toward zero.
		Double lng = (longitude * 1E6);
		Double lat = (latitude * 1E6);

		GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());

		// add location point, zoom & center on location
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);

		ItemListOverlay itemizedoverlay = new ItemListOverlay(drawable);

		OverlayItem overlayitem = new OverlayItem(point, caption, caption);

		MapController mc = mapView.getController();
		mc.animateTo(point);
		// A span of 10000 microdegrees is 0.01 degree in both latitude and longitude.
		mc.zoomToSpan(10000, 10000); // 1/1000000th of a degree

		itemizedoverlay.addItem(overlayitem);
		mapOverlays.add(itemizedoverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final boolean isSelected;
		final Geocoder geoCoder;
		List<Address> addresses;
		String url;
		switch (item.getItemId()) {

		case R.id.mnu_find_address:

			geoCoder = new Geocoder(this, Locale.getDefault());

			try {
				// Asks for at most one address. If the geocoder service fails, the IOException is
				// reported and the item still counts as handled.
				addresses = geoCoder.getFromLocation(latitude, longitude, 1);

				// An empty result list opens nothing.
				if (addresses.size() > 0) {

					// The formatted address goes in the query of a geo: URI centered on 0,0, so
					// the receiving app searches for that address.
					url = "geo:0,0?q=" + AddressFormatter.format(addresses.get(0));
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
				}

			} catch (IOException e) {
				ErrorReporter.report(e);
			}

			isSelected = true;
			break;

		default:
			isSelected = false;
		}
		return isSelected;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this map when the activity started with request code 9000 returns.
		if (requestCode == 9000) {
			finish();
		}
	}

}
