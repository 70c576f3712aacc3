// Stands in for com.google.android.maps.MapActivity of the Google Maps v1 add-on, which is on no
// registry. Only what the app calls: a plain Activity whose subclasses say whether a route shows.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
