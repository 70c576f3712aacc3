package com.cyvotia.app367219.cache;

import android.content.Context;

/**
 * Something the cache holds, found by getKey and checked for staleness.
 */
public interface CacheItem {
  Comparable getKey();

  boolean store(Context context, boolean overrite);

  long getLifetime(Context context);

  boolean exists(Context context);

  boolean isStale(Context context);
}
