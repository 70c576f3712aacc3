/*
 * Bitmap drawable that skips drawing once its bitmap is null or recycled, and lets callers check
 * that state.
 */
package com.cyvotia.app367219.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

  private Bitmap bitmap;

  public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
    super(res, bitmap);
    this.bitmap = bitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    if (bitmap != null && !bitmap.isRecycled()) {
      super.draw(canvas);
    }
  }

  public final boolean isBitmapRecycled() {
    // A null bitmap counts as recycled, matching the case that draw skips.
    return bitmap == null || bitmap.isRecycled();
  }
}
