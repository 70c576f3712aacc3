/*
 * Builds a fresh ImageCacheRef for a cache key, treating the key as the image URL, applying the
 * configured thumbnail size (default 100 by 100) and binding it to the cache given at
 * construction.
 */
package com.cyvotia.app367219.image.cache;

import com.cyvotia.app367219.cache.CacheItem;
import com.cyvotia.app367219.cache.CacheLookup;
import com.cyvotia.app367219.config.AppProperties;

public final class ImageCacheFactory implements CacheLookup {

	private ImageCache cache;
	
	@Override
	public CacheItem lookup(Comparable key)
	{
		String url = (String)key;
		ImageCacheRef imageRef = new ImageCacheRef();
		imageRef.setUrl(url);
		imageRef.setThumbnailWidth(AppProperties.getInstance().getInt("image.thumbnail.width", 100));
		imageRef.setThumbnailHeight(AppProperties.getInstance().getInt("image.thumbnail.height", 100));
		imageRef.setCache(cache);
		return imageRef;
	}

	public ImageCacheFactory(ImageCache cache) {
		this.cache = cache;
	}
}
