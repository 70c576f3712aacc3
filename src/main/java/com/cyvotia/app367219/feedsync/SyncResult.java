/*
 * Counters that Synchronizer.sync fills and returns for one run.
 */
package com.cyvotia.app367219.feedsync;

public final class SyncResult {
  public int added;
  public int removed;
  public int processed;
}
