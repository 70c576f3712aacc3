/*
 * Wraps a cache item with its key, its lifetime in milliseconds and the absolute time at which it
 * expires. Entries compare and hash by their item alone, so two entries with equal items but
 * different keys or lifetimes are equal.
 */
package com.cyvotia.app367219.cache;

final class CacheEntry {

  private Cache cache;

  public CacheEntry(Cache cache, CacheItem item, Comparable key, long lifetime) {
    this.cache = cache;
    this.expired = false;
    this.item = item;
    this.key = key;
    this.timeToLive = lifetime;
    // A lifetime of zero or less marks the entry expired at once and leaves expiresAt at 0. The
    // guard stops the sum from overflowing: for a lifetime close to Long.MAX_VALUE, expiresAt is
    // set to the lifetime itself instead of now plus lifetime.
    if (lifetime > 0L) {
      long currentTime = System.currentTimeMillis();
      if (lifetime < Long.MAX_VALUE - currentTime) {
        this.expiresAt = currentTime + lifetime;
      } else {
        this.expiresAt = lifetime;
      }
    } else {
      this.expired = true;
    }
  }

  long expiresAt;
  long timeToLive;
  private CacheItem item;
  private Comparable key;
  private boolean expired;

  public final long getExpiresAt() {
    return expiresAt;
  }

  public final long getTimeToLive() {
    return timeToLive;
  }

  public final CacheItem getItem() {
    return item;
  }

  public final Comparable getKey() {
    return key;
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof CacheEntry && item.equals(((CacheEntry) obj).item);
  }

  @Override
  public final int hashCode() {
    return item.hashCode();
  }

  @Override
  public final String toString() {
    return item.toString();
  }

  public final boolean isExpired() {
    return expired;
  }

  public final void setExpired(boolean expired) {
    this.expired = expired;
  }
}
