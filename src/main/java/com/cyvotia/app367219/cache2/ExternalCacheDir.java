/*
 * Resolves a cache directory on first call and keeps it in the inherited cacheDir field,
 * preferring the context's external cache directory and otherwise deferring to the SdCardCacheDir
 * lookup.
 */
package com.cyvotia.app367219.cache2;

import android.content.Context;

import com.cyvotia.app367219.util.StorageUtils;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.File;

public final class ExternalCacheDir extends SdCardCacheDir {

	@Override
	public final File getCacheDir(Context ctx) {
		if (cacheDir == null)
		{
			if (StorageUtils.isExternalStorageMounted())
			{
				cacheDir = ctx.getExternalCacheDir();
				if (cacheDir != null && !cacheDir.exists())
				{
					if (!cacheDir.mkdirs())
					{
						LoggerModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
						// Cleared first, or the SD card lookup would return this same directory.
						cacheDir = null;
						cacheDir = super.getCacheDir(ctx);
					}
				}
				else if (cacheDir == null)
				{
					// Reached when getExternalCacheDir returned null even though storage reports
					// mounted.
					cacheDir = super.getCacheDir(ctx);
				}
			}
			else
			{
				cacheDir = super.getCacheDir(ctx);
			}
		}
		
		return cacheDir;
	}
}
