/*
 * Resolves the cache directory once and keeps it in cacheDir, which subclasses share. When
 * external storage is mounted, it builds Android/data/<package>/cache/ under the external storage
 * root and creates it if absent. When storage is not mounted, or mkdirs fails, it takes
 * BaseCacheDir's result instead.
 */
package com.cyvotia.app367219.cache2;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app367219.util.StorageUtils;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.File;

public class SdCardCacheDir extends BaseCacheDir {

	protected File cacheDir = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public File getCacheDir(Context ctx)
	{
		if (cacheDir == null)
		{
			if (StorageUtils.isExternalStorageMounted())
			{
				cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + ctx.getPackageName() + "/cache/");
				
				if (!cacheDir.exists())
				{
					if (!cacheDir.mkdirs())
					{
						LoggerModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
						cacheDir = super.getCacheDir(ctx);
					}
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
