/*
 * Data loader that decodes a downloaded stream into a Bitmap held in a BitmapHolder. The source
 * must be an ImageCacheRef, whose URL picks the decode path. The holder then gets one flag value
 * when a bitmap was produced, another when decoding returned null, and a third on
 * OutOfMemoryError, which is reported rather than thrown.
 */
package com.cyvotia.app367219.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.image.cache.ImageCacheRef;
import com.cyvotia.app367219.loader.DataLoader;
import com.cyvotia.app367219.loader.Flagged;
import com.cyvotia.app367219.loader.Source;
import com.cyvotia.app367219.io.SkippingInputStream;

import java.io.InputStream;

/**
 * A loader for bitmap objects
 *
 */
public final class BitmapLoader extends DataLoader {

	@Override
	public Flagged createResult() {
		return new BitmapHolder();
	}

	public BitmapLoader(Downloader downloader) {
		super(downloader);
	}

	@Override
	public void parse(Flagged result, Source source,
			InputStream connectionStream) {
		BitmapHolder holder = (BitmapHolder)result;
		
		// The URL is lowercased only for the suffix test, so "PHOTO.JPG" takes the skipping-stream
		// path, while a ".jpeg" URL does not.
		String url = ((ImageCacheRef)source).getUrl().toLowerCase();
		
		Bitmap bitmap = null;
		
		try
		{
			if (url.endsWith("jpg"))
			{
				//JPGs are decoded through a skipping stream
				bitmap = BitmapFactory.decodeStream(new SkippingInputStream(connectionStream));
				if (bitmap != null)
				{
					holder.setBitmap(bitmap);
				}
			}
			else
			{
				bitmap = BitmapFactory.decodeStream(connectionStream);
				if (bitmap != null)
				{
					holder.setBitmap(bitmap);
				}
			}
			
			// decodeStream returns null, rather than throwing, for data it cannot decode.
			if (bitmap != null)
			{
				holder.setFlags(16777217);
			}
			else
			{
				holder.setFlags(268435457);
			}
			
		}
		catch (OutOfMemoryError oom)
		{
			ErrorReporter.report(oom);
			holder.setFlags(268435472);
		}
	}
}
