/*
 * Chooses a cache directory provider by API level at initialize. Above ECLAIR_MR1 (API 7) it uses
 * ExternalCacheDir, and at or below it uses SdCardCacheDir.
 */
package com.cyvotia.app367219.module;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app367219.cache2.CacheDirProvider;
import com.cyvotia.app367219.cache2.ExternalCacheDir;
import com.cyvotia.app367219.cache2.SdCardCacheDir;

public final class NetworkModule extends AppModule
{
	  private CacheDirProvider cacheDirProvider;

	  @Override
	  protected final boolean initialize(Context context)
	  {
	    // Keeps an existing provider. cleanup nulls it, so the next start chooses again.
	    if (this.cacheDirProvider == null)
	    {
	      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
	        this.cacheDirProvider = new ExternalCacheDir();
	      else
	        this.cacheDirProvider = new SdCardCacheDir();
	    }
	    return true;
	  }

	  @Override
	  protected final void cleanup(Context context)
	  {
	    this.cacheDirProvider = null;
	  }

	  /**
	   * Null before start and after stop.
	   */
	  public final CacheDirProvider getStorage()
	  {
	    return this.cacheDirProvider;
	  }

}
