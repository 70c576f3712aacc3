/*
 * Sets up image loading. A size-capped fallback downloader feeds a bitmap loader, which decodes
 * for an image cache. The cache's contents are restored from the store named image.cache at
 * initialize and saved there at cleanup. Show and hide events are forwarded to the cache. Order
 * matters: the cache is configured and started before the store loads into it, and cleanup saves
 * before stopping the downloader.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.cache.store.DefaultCacheStore;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.download.FallbackDownloader;
import com.cyvotia.app367219.download.HttpDownloader;
import com.cyvotia.app367219.download.UrlDownloader;
import com.cyvotia.app367219.image.cache.ImageCache;
import com.cyvotia.app367219.image.cache.ImageCacheFactory;
import com.cyvotia.app367219.image.decode.BitmapLoader;

import java.io.IOException;

public final class ImageModule extends AppModule
{
  private DefaultCacheStore imageStore;
  private BitmapLoader bitmapLoader;
  private ImageCache imageCache;
  private Downloader downloader;

  @Override
  protected final boolean initialize(Context context)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    HttpDownloader httpDownloader = new HttpDownloader(context);
    UrlDownloader urlDownloader = new UrlDownloader(context);
    // Without the property the cap is 5242880 bytes, that is 5 × 1024 × 1024.
    httpDownloader.setMaxSize(AppProperties.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L));
    urlDownloader.setMaxSize(httpDownloader.getMaxSize());
    this.downloader = new FallbackDownloader(httpDownloader, urlDownloader);
    this.downloader.start(context);
    this.bitmapLoader = new BitmapLoader(this.downloader);
    this.imageCache = new ImageCache(context);
    this.imageCache.setDecoder(this.bitmapLoader);
    this.imageCache.setFactory(new ImageCacheFactory(this.imageCache));
    // Defaults to 5 when the property is absent.
    this.imageCache.setMaxAttempts(AppProperties.getInstance().getInt("image.cache.maxAttempts", 5));
    this.imageCache.start(context);
    this.imageStore = new DefaultCacheStore("image.cache");
    this.imageStore.load(context, this.imageCache);
    return true;
  }

  @Override
  protected final void cleanup(Context context)
    throws IOException
  {
    // Assumes initialize completed, which AppModule's stop guarantees by running cleanup only
    // after a successful initialize.
    this.imageStore.save(context, this.imageCache);
    this.downloader.stop(context);
    super.cleanup(context);
  }

  @Override
  public final void onShow(Context context)
  {
    // Null before initialize, so the event is dropped.
    if (this.imageCache != null)
      this.imageCache.onShow();
    super.onShow(context);
  }

  @Override
  public final void onHide(Context context)
  {
    if (this.imageCache != null)
      this.imageCache.onHide();
    super.onHide(context);
  }

  public final ImageCache getImageCache()
  {
    return this.imageCache;
  }
}
