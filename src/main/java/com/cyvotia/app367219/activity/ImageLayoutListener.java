/*
 * Layout listener for a CustomImageView that, on every layout callback, passes the stored view and
 * bounds rectangle to MainActivity.updateImageRect so the rectangle is recomputed.
 */
package com.cyvotia.app367219.activity;

import android.graphics.Rect;

import com.cyvotia.app367219.ui.CustomImageView;
import com.cyvotia.app367219.ui.CustomImageView.OnLayoutListener;

final class ImageLayoutListener implements OnLayoutListener {

	private MainActivity activity;

	private CustomImageView view;

	/**
	 * The same Rect object is handed to updateImageRect on each layout, so it is shared with
	 * whoever created this listener.
	 */
	private Rect bounds;

	ImageLayoutListener(MainActivity activity, CustomImageView view, Rect bounds) {
		this.activity = activity;
		this.view = view;
		this.bounds = bounds;
	}

	@Override
	public final void onLayout() {
		MainActivity.updateImageRect(view, bounds);
	}

}
