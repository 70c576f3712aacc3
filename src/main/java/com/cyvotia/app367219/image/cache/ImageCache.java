/*
 * Image cache built on CacheLoader. Its load step attaches each ImageCacheRef to this cache before
 * handing it to the base class, so the ref can reach the decoder set through setDecoder. Entry
 * capacity, TTL, byte limit and reap cycle all come from AppProperties.
 */
package com.cyvotia.app367219.image.cache;

import android.content.Context;

import com.cyvotia.app367219.util.StorageUtils;
import com.cyvotia.app367219.cache.CacheItem;
import com.cyvotia.app367219.cache.loader.CacheLoader;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.image.decode.BitmapLoader;

/**
 * An image cache that uses a BitmapLoader to decode downloaded images
 *
 */
public final class ImageCache extends CacheLoader {

	private BitmapLoader decoder;
	
	public ImageCache(Context ctx) {
		// Entry-count bounds default to an initial capacity of 1 and a maximum of 200.
		super(ctx, AppProperties.getInstance().getInt("image.cache.initialCapacity", 1), AppProperties.getInstance().getInt("image.cache.maxCapacity", 200));
	}
	
	@Override
	public boolean load(Comparable key, CacheItem entity) {
		String url = (String)key;
		ImageCacheRef ref = (ImageCacheRef)entity;
		// The key must be a String and the item an ImageCacheRef, or the casts throw
		// ClassCastException.
		ref.setCache(this);
		
		return super.load(url, ref);
	}

	public BitmapLoader getDecoder() {
		return decoder;
	}

	public void setDecoder(BitmapLoader decoder) {
		this.decoder = decoder;
	}
	
	@Override
	public void initialize(Context context) {
		super.initialize(context);
		this.setDefaultTtl(AppProperties.getInstance().getLong("image.cache.defaultTTL", 10*60*1000L));
		// The byte-limit key depends on whether external storage is mounted at initialization;
		// both keys default to 5 MiB (5,242,880 bytes).
		if (StorageUtils.isExternalStorageMounted())
		{
			this.setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxSDCapacityBytes", 1024*1024*5L));
		}
		else
		{
			this.setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxCapacityBytes", 1024*1024*5L));
		}
		this.setReapCycle(AppProperties.getInstance().getLong("image.cache.reapCycle", 60*1000L));
	}
}
