// Stands in for com.google.android.maps.Overlay of the Google Maps v1 add-on, which is on no
// registry. Something the MapView stand-in draws over its surface.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
