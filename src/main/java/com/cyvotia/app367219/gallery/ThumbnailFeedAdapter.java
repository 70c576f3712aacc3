/*
 * Feed adapter whose list items are bare ImageViews sized as thumbnails. The constructor reads the
 * thumbnail width and height from configuration (default 64) and scales them by display density,
 * so createView yields fixed-size, center-cropped cells. createImageView hands that same view back
 * as the image target, and bindEntity and bindViews do nothing.
 */
package com.cyvotia.app367219.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.feed.FeedAdapter;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.gallery.callbacks.ViewNotifyCallback;
import com.cyvotia.app367219.ui.ViewHolder;

public final class ThumbnailFeedAdapter extends FeedAdapter {

	private int thumbnailWidth;
	private int thumbnailHeight;
	
	public ThumbnailFeedAdapter(Context context, ViewNotifyCallback callback) {
		super(context, callback);
		
		thumbnailWidth = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("image.thumbnail.width", 64);
		thumbnailHeight = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("image.thumbnail.height", 64);
		
		//better consistency across devices
		float conversion = SystemManager.getInstance().getDisplayModule().getMetrics().density;
		// The compound multiply-assign casts the float product back to int, truncating: 64 at
		// density 1.5 gives 96, and at density 1.33 gives 85.
		thumbnailWidth *= conversion;
		thumbnailHeight *= conversion;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(5, 5, 5, 5);

		return imageView;
	}

	@Override
	public void bindEntity(ViewHolder holder, Entity entity) {
	}

	@Override
	public void bindViews(View view, ViewHolder holder) {
	}

	@Override
	public ImageView createImageView(View listItemView) {
		// This cast holds only because createView returns the ImageView itself as the item view.
		return (ImageView)listItemView;
	}

}
