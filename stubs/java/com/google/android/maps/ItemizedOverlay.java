// Stands in for com.google.android.maps.ItemizedOverlay of the Google Maps v1 add-on, which is on
// no registry. Draws one marker per item the subclass gives, each at its point on the MapView.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Sets the marker's bounds so the middle of its bottom edge sits on the item's point.
     */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    /**
     * Reads the items afresh from size() and createItem().
     */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The add-on's ItemizedOverlay draws the markers' shadows on the shadow pass; this stub
        // draws nothing then.
        if (shadow) {
            return;
        }
        for (Item item : items) {
            Point p = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(p.x, p.y);
            // Every item gets the default marker here, where the add-on uses an item's own marker
            // when it has one.
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
