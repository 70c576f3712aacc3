/*
 * Builds a size-capped fallback downloader, a feed loader that parses downloaded data, and a feed
 * service. Other code reaches the loader and the service through the getters. cleanup stops the
 * downloader.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.download.FallbackDownloader;
import com.cyvotia.app367219.download.HttpDownloader;
import com.cyvotia.app367219.download.UrlDownloader;
import com.cyvotia.app367219.feed.FeedService;
import com.cyvotia.app367219.feed.loader.DefaultFeedLoader;
import com.cyvotia.app367219.feed.parser.FeedParser;
import com.cyvotia.app367219.feedsync.FeedLoader;

import java.io.IOException;

public final class FeedModule extends AppModule
{
  private Downloader downloader;
  private DefaultFeedLoader feedRepository;
  private FeedService feedService;

  @Override
  protected final boolean initialize(Context context)
  {
    HttpDownloader httpDownloader = new HttpDownloader(context);
    UrlDownloader urlDownloader = new UrlDownloader(context);
    // The default 5242880 bytes is 5 × 1024 × 1024.
    httpDownloader.setMaxSize(AppProperties.getInstance().getLong("feed.provider.maxDataSizeBytes", 5242880L));
    // The fallback downloader gets the same cap as the primary one, whichever of the two ends up
    // used.
    urlDownloader.setMaxSize(httpDownloader.getMaxSize());
    this.downloader = new FallbackDownloader(httpDownloader, urlDownloader);
    // Started before it is handed to the feed loader.
    this.downloader.start(context);
    this.feedRepository = new DefaultFeedLoader(new FeedParser(), this.downloader);
    // The feed service is built from the context alone and does not share this downloader.
    this.feedService = new FeedLoader(context);
    return true;
  }

  public final FeedService getFeedService()
  {
    return this.feedService;
  }

  public final DefaultFeedLoader getFeedRepository()
  {
    return this.feedRepository;
  }

  @Override
  protected final void cleanup(Context context)
    throws IOException
  {
    // Guards against a downloader that was never created.
    if (this.downloader != null)
      this.downloader.stop(context);
    super.cleanup(context);
  }
}
