package com.cyvotia.app367219.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.util.BitmapUtils;
import com.cyvotia.app367219.util.IntPair;
import com.cyvotia.app367219.cache.remote.RemoteCachePersistable;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.image.decode.BitmapHolder;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.ui.SafeBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A reference to the actual cached item.
 * 
 */
public final class ImageCacheRef extends RemoteCachePersistable {

	/**
	 * Only the thumbnail stays in memory. The full image lives on disk and is decoded on demand.
	 */
	private Bitmap bitmap;
	private SafeBitmapDrawable drawable;
	private IntPair size;
	/**
	 * These defaults apply only until the factory sets the configured sizes.
	 */
	private int thumbnailWidth = 100;
	private int thumbnailHeight = 100;
	private ImageCache cache;
	
	/**
	 * Creates a new drawable
	 */
	public SafeBitmapDrawable createDrawable(Context ctx)
	{
		//recreate from disk, so that a new bitmap is loaded for the drawable
		Bitmap bm = loadBitmapFromDisk(ctx);
		
		// Each call decodes a fresh full-size bitmap, so recycling one drawable does not touch
		// another. Returns null when the file is missing or unreadable.
		SafeBitmapDrawable drawable = null;
		
		if (bm != null)
		{
			drawable = new SafeBitmapDrawable(SystemManager.getInstance().getDisplayModule().getResources(), bm);
		}
		
		bm = null;
		
		return drawable;
	}
	
	/**
	 * Only create once
	 */
	public SafeBitmapDrawable getDrawable()
	{
		// Built from the thumbnail once. onRemove() clears it, so the next call after a reload
		// rebuilds it.
		if (drawable == null && bitmap != null)
		{
			drawable = new SafeBitmapDrawable(SystemManager.getInstance().getDisplayModule().getResources(), bitmap);
		}
		
		return drawable;
	}
	
	private Bitmap loadBitmapFromDisk(Context ctx)
	{
		File f = getFile(ctx);
		Bitmap bm = null;
		// A missing file, an IOException or running out of memory all yield null. Size is updated
		// only on success.
		if (f.exists())
		{
			try
			{
				LoggerModule.getLogger().info("Loading image from disk");
				bm = BitmapUtils.decodeFile(f);
				updateSize(bm);
			}
			catch (IOException ioe)
			{
				ErrorReporter.report(ioe);
			}
			catch (OutOfMemoryError oom)
			{
				ErrorReporter.report(oom);
			}
		}
		
		return bm;
	}
	
	/**
	 * Override to prevent this method from writing the full file.
	 */
	@Override
	public synchronized boolean writeToFile(Context ctx) throws IOException
	{
		// Persisting writes only the thumbnail. The full image is saved by saveBitmap during a
		// fetch.
		return writeThumbnail(ctx);
	}
	
	/**
	 * Get the thumbnail file for this image
	 */
	private File getThumbnailFile(Context ctx)
	{
		File file = getFile(ctx);
		// Example: ".../abc" gives ".../abc_thumb" next to the full file.
		return new File(file.getAbsolutePath() + "_thumb");
	}
	
	/**
	 * Write out just a thumbnail for this image
	 */
	private boolean writeThumbnail(Context ctx) throws IOException
	{
		boolean successful = false;
		if (bitmap != null)
		{
			File file = getThumbnailFile(ctx);
			// An existing thumbnail counts as success and is not rewritten. A new thumbnail size
			// takes effect only after onRemove with deleteFiles true deletes the file.
			if (!file.exists())
			{
				OutputStream out = null;
				try
				{
					if (bitmap != null)
					{
						out = new FileOutputStream(file);
						// PNG is lossless, so the quality value 90 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						successful = true;
					}
					else
					{
						LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
						
					}
				}
				finally
				{
					if (out != null)
					{
						out.close();
					}
				}
			}
			else
			{
				successful = true;
			}
		}
		
		return successful;
	}
	
	private boolean saveBitmap(Context ctx, Bitmap bm) throws IOException
	{
		File file = getFile(ctx);
		boolean successful = false;
		// An existing full file is kept and counts as success. A null bitmap returns false.
		if (!file.exists())
		{
			OutputStream out = null;
			try
			{
				if (bm != null)
				{
					out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					successful = true;
				}
			}
			finally
			{
				if (out != null)
				{
					out.close();
				}
			}
		}
		else
		{
			successful = true;
		}
		
		return successful;
	}
	
	@Override
	public boolean isLoaded() {
		// A recycled thumbnail counts as not loaded.
		return bitmap != null && !bitmap.isRecycled();
	}
	
	/**
	 * Release the loaded bitmaps, optionally removing the thumbnail from disk
	 */
	@Override
	public synchronized boolean onRemove(Context context, boolean deleteFiles) {
		
		// Always drops the in-memory thumbnail and drawable. With deleteFiles true, the thumbnail file
		// is deleted before the base onRemove runs.
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		drawable = null;
		
		if (deleteFiles)
		{
			File thumbnail = getThumbnailFile(context);
			if (thumbnail.exists())
			{
				thumbnail.delete();
			}
		}
		
		return super.onRemove(context, deleteFiles);
	}

	@Override
	protected int readCachedResult(Context context) {
		File thumbFile = getThumbnailFile(context);
		Bitmap originalBitmap = null;
		
		// Starts as the success value and is replaced only on the failure paths below.
		int flags = 16777233;
		
		
		try
		{
			//load the original image
			originalBitmap = loadBitmapFromDisk(context);
			
			try
			{
				//try loading the thumbnail image
				if (thumbFile.exists())
				{
					// The original was still decoded above, so getSize reports the full image's
					// dimensions even when the thumbnail comes from disk.
					bitmap = BitmapUtils.decodeFile(thumbFile);
				}
				else
				{
					//if there is no thumbnail, create one from the full
					if (originalBitmap != null)
					{
						// Scaled from the original, then written out so the next read skips this
						// step.
						bitmap = BitmapUtils.scaleBitmap(originalBitmap, thumbnailWidth, thumbnailHeight);
						
						//now attempt to save this thumbnail for future use
						writeThumbnail(context);
					}
					else
					{
						//no result since there is no original
						flags = 268435457;
					}
				}
			}
			finally
			{
				//clean up the original if there is one
				if (originalBitmap != null && originalBitmap != bitmap)
				{
					// Recycled on every path, including errors, since only the thumbnail is kept;
					// an original already at thumbnail size is the thumbnail itself and stays.
					originalBitmap.recycle();
				}
				originalBitmap = null;
			}
		}
		catch (IOException ioe)
		{
			ErrorReporter.report(ioe);
			flags = 268435473;
		}
		catch (OutOfMemoryError oom)
		{
			ErrorReporter.report(oom);
			flags = 268435472;
		}
		
		return flags;
	}

	@Override
	protected int fetchFromSource(Context context, TaskCallback callback) {
		
		int flags = 268435713;
		
		// Without a decoder, nothing is fetched and the initial flag value is returned.
		if (cache.getDecoder() != null)
		{
			LoggerModule.getLogger().info("Loading image from provider");
			BitmapHolder holder = (BitmapHolder)cache.getDecoder().load(this, callback);
			// The decoder's flags are returned unless writing to disk fails.
			flags = holder.getFlags();
			
			Bitmap bm = holder.getBitmap();
			if (bm != null)
			{
				try
				{
					bm = holder.getBitmap();
					if (bm != null)
					{
						updateSize(bm);
						try
						{
							// The full image goes to disk first, and the thumbnail is derived from
							// it. The full bitmap is recycled afterwards, unless scaling returned it
							// as the thumbnail.
							saveBitmap(context, bm);
							
							bitmap = BitmapUtils.scaleBitmap(bm, thumbnailWidth, thumbnailHeight);
							
							//now attempt to save this thumbnail for future use
							writeThumbnail(context);
						}
						catch (IOException ioe)
						{
							ErrorReporter.report(ioe);
							
							//writing to disk failed
							flags = 268435473;
						}
					}
				}
				finally
				{
					if (bm != null && bm != bitmap)
					{
						bm.recycle();
					}
					bm = null;
				}
			}
		}
		
		return flags;
	}

	protected void setCache(ImageCache cache) {
		this.cache = cache;
	}
	
	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	/**
	 * Get the original size of the loaded bitmap
	 */
	public IntPair getSize()
	{
		// Never returns null. Before any load it returns a fresh IntPair.
		if (size == null)
		{
			size = new IntPair();
		}
		return size;
	}

	/**
	 * Records the full image's dimensions, not the thumbnail's. A null bitmap leaves the previous
	 * size unchanged.
	 */
	private void updateSize(Bitmap bm)
	{
		if (bm != null)
		{
			if (size == null)
			{
				size = new IntPair();
			}
			
			size.first = bm.getWidth();
			size.second = bm.getHeight();
		}
	}
}
