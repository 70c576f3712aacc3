/*
 * Caches feeds keyed by URL and answers FeedService lookups from them. initialize runs the base
 * setup, then applies TTL, capacity and reap-cycle settings from AppProperties. load attaches this
 * cache to each CacheFeedRef so its read and fetch can reach the loader. findFeed, findCachedFeed
 * and findEntry look only at what is already cached, while loadFeed starts a load whose callbacks
 * FeedCacheListener turns into Feed objects.
 */
package com.cyvotia.app367219.feed.cache;

import android.content.Context;

import com.cyvotia.app367219.cache.CacheItem;
import com.cyvotia.app367219.cache.loader.CacheLoader;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.feed.FeedService;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.feed.loader.PlaceholderFeedLoader;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.util.StorageUtils;

public final class FeedCache extends CacheLoader implements FeedService {
    private PlaceholderFeedLoader loader;

    @Override
    public final boolean load(Comparable key, CacheItem item) {
        // Keys must be String URLs and items must be CacheFeedRef; any other type throws
        // ClassCastException here.
        String url = (String) key;
        CacheFeedRef feedRef = (CacheFeedRef) item;
        feedRef.setCache(this);
        return super.load(url, feedRef);
    }

    public final PlaceholderFeedLoader getLoader() {
        return this.loader;
    }

    @Override
    public final Feed findFeed(String url) {
        // Returns null both for an absent URL and for a cached entry whose feed is not loaded.
        CacheFeedRef feedRef = (CacheFeedRef) super.get(url);
        if (feedRef != null) {
            return feedRef.getFeed();
        }
        return null;
    }

    @Override
    public final Feed findCachedFeed(String url) {
        return findFeed(url);
    }

    @Override
    public final Entity findEntry(String feedUrl, String entityUrl) {
        // findFeed returns null for an uncached URL, and so does this then.
        Feed feed = findFeed(feedUrl);
        return feed != null ? feed.findByUrl(entityUrl) : null;
    }

    @Override
    public final void loadFeed(String feedUrl, TaskCallback taskCallback) {
        super.load(feedUrl, new FeedCacheListener(this, taskCallback));
    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        // The -1 defaults for TTL and reap cycle are passed to the base class unchanged.
        setDefaultTtl(AppProperties.getInstance().getLong("feed.cache.defaultTTL", -1L));
        long maxCapacity;
        // Capacity defaults to 5242880 bytes (5 MiB) either way; only the property read depends on
        // whether external storage is mounted.
        if (StorageUtils.isExternalStorageMounted()) {
            maxCapacity = AppProperties.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5242880L);
        } else {
            maxCapacity = AppProperties.getInstance().getLong("feed.cache.maxCapacityBytes", 5242880L);
        }
        setMaxCapacityBytes(maxCapacity);
        setReapCycle(AppProperties.getInstance().getLong("feed.cache.reapCycle", -1L));
    }

    @Override
    protected final boolean forceLoad() {
        return true;
    }

    protected FeedCache() {
        super(null, 0, 0);
    }
}
