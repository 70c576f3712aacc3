/*
 * Finds the cache item stored under a comparable key.
 */
package com.cyvotia.app367219.cache;

public interface CacheLookup {
  CacheItem lookup(Comparable key);
}
