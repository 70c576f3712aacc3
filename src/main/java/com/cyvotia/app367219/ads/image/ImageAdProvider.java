package com.cyvotia.app367219.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.ads.AdCallback;
import com.cyvotia.app367219.ads.AdProvider;

/**
 * <p>
 * Fake ad provider which creates image views showing a local banner. It
 * never initiates requests over the network.
 * </p>
 */
public final class ImageAdProvider implements AdProvider {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View createView(final Activity activity) {
		// The banner is a bundled drawable, so the view is ready once created and loadInto never
		// touches it.
		final ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.banner);
		return image;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void loadInto(final View view, final AdCallback callback) {
		/*
		 * Must call immediately since the content is local
		 */
		if (callback != null) callback.onComplete();
	}
}
