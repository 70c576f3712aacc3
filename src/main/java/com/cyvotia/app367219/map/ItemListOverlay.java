/*
 * Map overlay that shows a growing list of items, all drawn with one marker drawable. Items are
 * appended in order, and the base overlay reads them back by index through createItem and size.
 */
package com.cyvotia.app367219.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemListOverlay extends ItemizedOverlay {
  private final ArrayList items = new ArrayList();

  public ItemListOverlay(Drawable drawable) {
    // boundCenterBottom sets the drawable's bounds so its bottom center sits on each item's map
    // point.
    super(ItemizedOverlay.boundCenterBottom(drawable));
  }

  public final void addItem(OverlayItem item) {
    this.items.add(item);
    // populate must follow every add so the base overlay re-reads size and createItem; otherwise
    // the new item is not drawn or hit-tested.
    populate();
  }

  protected final OverlayItem createItem(int index) {
    return (OverlayItem) items.get(index);
  }

  public final int size() {
    return items.size();
  }
}
