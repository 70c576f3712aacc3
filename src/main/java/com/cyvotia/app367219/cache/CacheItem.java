package com.cyvotia.app367219.cache;

import android.content.Context;

/**
 * Something the cache holds, found by getKey.
 */
public interface CacheItem {
  Comparable getKey();

  boolean onRemove(Context context, boolean deleteFiles);

  long getSizeInBytes(Context context);

  boolean save(Context context);

  boolean restore(Context context);
}
