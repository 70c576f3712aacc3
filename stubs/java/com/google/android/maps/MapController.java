// Stands in for com.google.android.maps.MapController of the Google Maps v1 add-on, which is on no
// registry. Moves the plain map surface of the MapView stand-in at once, without animation.
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }

    /**
     * Spans are in microdegrees.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        // Takes the span exactly, where Google Maps fits it to one of its discrete zoom levels.
        mapView.setSpan(latSpanE6, lonSpanE6);
    }
}
