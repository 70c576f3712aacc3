package com.cyvotia.app367219.gallery.loading;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.image.cache.ImageCacheRef;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.handler.ActivityMessageHandler;
import com.cyvotia.app367219.ui.SafeBitmapDrawable;

public final class ImageViewLoader implements ActivityMessageHandler {

	/**
	 * Static, so only the drawable shown most recently is tracked, across all loaders.
	 */
	private static SafeBitmapDrawable lastDrawable = null;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String imageKey;
	private String caption;
	
	public ImageViewLoader(ViewFlipper flipper, ImageView imageView, TextView captionView, String imageKey, String caption)
	{
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.imageKey = imageKey;
		this.caption = caption;
	}
	
	/**
	 * Call this to clean up the last view in the album so that memory can be freed
	 */
	public static void recycleLastDrawable()
	{
		// Recycling frees the bitmap but keeps the reference, so handle checks isBitmapRecycled
		// before showing it.
		if (lastDrawable != null)
		{
			lastDrawable.getBitmap().recycle();
			System.gc();
		}
	}
	
	/**
	 * Load this context's image
	 */
	@Override
	public void handle(BaseActivity activity, Message msg)
	{
		LoggerModule.getLogger().info("Image [" + imageKey + "] loaded");
		
		// Child 1 shows the image; child 2 is used when no valid drawable exists.
		int viewIdx = 1;
		
		ImageCacheRef ref = (ImageCacheRef)SystemManager.getInstance().getImageModule().getImageCache().get(imageKey);
		if (ref != null)
		{
			lastDrawable = ref.createDrawable(activity);
		}
		
		// On a cache miss lastDrawable keeps its previous value, but that is another image's, so
		// the error view is shown.
		if (ref != null && lastDrawable != null && !lastDrawable.isBitmapRecycled())
		{
			imageView.setImageDrawable(lastDrawable);
			if (captionView != null)
			{
				captionView.setText(caption);
			}
		}
		else
		{
			LoggerModule.getLogger().error("No valid reference for image [" + imageKey + "]");
			viewIdx = 2;
		}
		
		flipper.setDisplayedChild(viewIdx);
	}
}
