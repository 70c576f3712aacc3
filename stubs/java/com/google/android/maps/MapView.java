// Stands in for com.google.android.maps.MapView of the Google Maps v1 add-on, which is on no
// registry. A plain map surface without tiles: a background on which its overlays draw, with
// points placed linearly around the centre over the current span.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    /** The whole world until zoomToSpan. */
    private int latSpanE6 = 180000000;
    private int lonSpanE6 = 360000000;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * The plain surface has no zoom controls to show.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    final void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    final void setSpan(int latSpanE6, int lonSpanE6) {
        if (latSpanE6 > 0 && lonSpanE6 > 0) {
            this.latSpanE6 = latSpanE6;
            this.lonSpanE6 = lonSpanE6;
            invalidate();
        }
    }

    /**
     * Where the point falls on this surface.
     */
    final Point toPixels(GeoPoint point) {
        // Latitude maps to pixels linearly here, where Google Maps uses the Mercator projection,
        // so points far from the centre land elsewhere than on the real map.
        int x = getWidth() / 2 + (int) ((long) (point.getLongitudeE6() - center.getLongitudeE6())
                * getWidth() / lonSpanE6);
        int y = getHeight() / 2 - (int) ((long) (point.getLatitudeE6() - center.getLatitudeE6())
                * getHeight() / latSpanE6);
        return new Point(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }
}
