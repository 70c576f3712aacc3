/*
 * Drawer listener that, each time the sliding drawer finishes closing, passes the stored image
 * view and bounds rectangle to MainActivity.updateImageRect to recompute the image rectangle.
 */
package com.cyvotia.app367219.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app367219.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	private MainActivity activity;
	
	private CustomImageView view;
	
	/**
	 * The same Rect object is handed to updateImageRect on every close, so it is shared with
	 * whoever created this listener.
	 */
	private Rect bounds;
	
	DrawerCloseListener(MainActivity activity, CustomImageView view, Rect bounds) {
		this.activity = activity;
		this.view = view;
		this.bounds = bounds;
	}

	@Override
	public final void onDrawerClosed() {
		MainActivity.updateImageRect(view, bounds);
	}

}
