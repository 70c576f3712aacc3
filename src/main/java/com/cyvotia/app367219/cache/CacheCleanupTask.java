/*
 * Timer task that calls cleanup on the cache it was built with each time a Timer fires it.
 */
package com.cyvotia.app367219.cache;

import java.util.TimerTask;

final class CacheCleanupTask extends TimerTask {
  private Cache cache;

  CacheCleanupTask(Cache cache) {
    this(cache, (byte)0);
  }

  private CacheCleanupTask(Cache cache, byte byte0) {
    this.cache = cache;
  }

  @Override
  public final void run() {
    this.cache.cleanup();
  }
}
