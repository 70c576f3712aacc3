/*
 * Image view that calls an optional listener after each layout pass. When layout reports a change,
 * it also records the view's new edges in bounds.
 */
package com.cyvotia.app367219.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
  public CustomImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomImageView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Holds the last changed layout edges, updated only while a listener is set.
   */
  private final Rect bounds = new Rect();

  public static interface OnLayoutListener {
    void onLayout();
  }

  private OnLayoutListener layoutListener;

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (layoutListener != null) {
      if (changed) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
      }

      // Called on every layout pass, not only when the edges changed.
      layoutListener.onLayout();
    }
  }

  
  public final void setOnLayoutListener(final OnLayoutListener layoutListener) {
    this.layoutListener = layoutListener;
  }


}
