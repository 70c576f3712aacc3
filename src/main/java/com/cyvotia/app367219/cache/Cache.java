/*
 * Holds items in three structures kept in step under the cache's lock: entries maps a key to its
 * CacheEntry, timedKeys maps a key to its TimedKey, and ages sorts those TimedKeys so the oldest
 * can be evicted. get falls back to the factory and stores its result through put, which calls the
 * overridable load. start runs the initialize hook, and onShow and onHide start and stop the timer
 * that calls cleanup.
 */
package com.cyvotia.app367219.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Keyed store of CacheItems. A miss is filled by the factory. While shown, a reaper removes
 * expired entries every reap cycle, then the oldest ones while over the item count or the byte
 * capacity; a removed item is told to delete its files.
 */
public class Cache {
  /**
   * Passed to each item's getSizeInBytes and onRemove; start replaces the one given to the
   * constructor.
   */
  protected Context context;

  /**
   * Zero or less disables the limit.
   */
  private int maxItems;
  /**
   * Limit on the summed getSizeInBytes of the items kept after a reap; 0, the default, turns the
   * byte check off.
   */
  private long maxCapacityBytes = 0L;
  /**
   * Never expires by default. Zero or less makes entries expired at once.
   */
  private long defaultTtl = Long.MAX_VALUE;
  /**
   * Milliseconds between clean-ups; zero or less runs no reaper.
   */
  private long reapCycle = 0L;

  private CacheLookup factory;
  /**
   * Non-null only between onShow and onHide; made as a daemon timer, so it does not keep the
   * process alive.
   */
  private Timer reaper;

  /**
   * Key to CacheEntry; entries, timedKeys and ages change only together under the lock, and remove
   * keeps all three in step.
   */
  private Map entries;
  private Map timedKeys;
  /**
   * TimedKeys, oldest first.
   */
  private TreeSet ages = new TreeSet();

  /**
   * initialCapacity only sizes the two hash maps; maxItems is the count bound checked in cleanup.
   */
  public Cache(Context context, int initialCapacity, int maxItems) {
    this.context = context;
    this.maxItems = maxItems;
    this.entries = new HashMap(initialCapacity);
    this.timedKeys = new HashMap(initialCapacity);
  }

  /**
   * Hook run by start, for subclasses to set up and configure themselves.
   */
  public void initialize(Context context) {
  }

  /**
   * The context is set before the hook runs, so initialize and later cleanups see this context
   * rather than the constructor's.
   */
  public final void start(Context context) {
    this.context = context;
    initialize(context);
  }

  /**
   * Starts the reaper.
   */
  public final synchronized void onShow() {
    // A second onShow while the timer runs adds no second timer, and a non-positive cycle
    // schedules nothing; the first cleanup comes one cycle after showing, e.g. a 60000 cycle waits
    // a minute and then repeats every minute.
    if (reaper == null && reapCycle > 0) {
      reaper = new Timer("CacheReaper", true);
      reaper.schedule(new CacheCleanupTask(this), reapCycle, reapCycle);
    }
  }

  /**
   * Stops the reaper.
   */
  public final synchronized void onHide() {
    if (reaper != null) {
      // A cancelled Timer cannot be scheduled again, so the field is nulled and the next onShow
      // builds a new one.
      reaper.cancel();
      reaper = null;
    }
  }

  /**
   * On a miss the factory, when set, makes the item, which is put before it is returned.
   */
  public CacheItem get(Object key) {
    CacheEntry entry;
    // The lock covers only the map read; the factory lookup runs without it. An entry past its TTL
    // is still returned here until a cleanup removes it.
    synchronized (this) {
      entry = (CacheEntry) entries.get(key);
    }
    if (entry != null) {
      return entry.getItem();
    }
    CacheItem item = null;
    if (factory != null) {
      // The key must be Comparable when a factory is set; any other key type fails at this cast
      // with a ClassCastException.
      item = factory.lookup((Comparable) key);
      if (item != null) {
        put((Comparable) key, item);
      }
    }
    return item;
  }

  public final boolean put(Comparable key, CacheItem item) {
    return load(key, item);
  }

  /**
   * Hook that holds the item under the key, replacing any earlier one; subclasses prepare the
   * item first.
   */
  protected boolean load(Comparable key, CacheItem item) {
    synchronized (this) {
      // Dropping the old TimedKey first keeps one TimedKey per key in ages, so a replaced item
      // counts as new and is evicted after older ones.
      TimedKey old = (TimedKey) timedKeys.remove(key);
      if (old != null) {
        ages.remove(old);
      }
      TimedKey timedKey = new TimedKey(this, key, System.currentTimeMillis());
      timedKeys.put(key, timedKey);
      ages.add(timedKey);
      // The entry takes defaultTtl as it is now; a later setDefaultTtl leaves entries already held
      // unchanged.
      entries.put(key, new CacheEntry(this, item, key, defaultTtl));
    }
    return true;
  }

  public final synchronized Set keys() {
    // A copy, so the caller can iterate it without the lock while puts and cleanups go on.
    return new HashSet(entries.keySet());
  }

  /**
   * Forgets every entry; the items' files stay.
   */
  public final synchronized void clear() {
    entries.clear();
    timedKeys.clear();
    ages.clear();
  }

  public final void setFactory(CacheLookup factory) {
    this.factory = factory;
  }

  public final void setDefaultTtl(long defaultTtl) {
    this.defaultTtl = defaultTtl;
  }

  public final void setMaxCapacityBytes(long maxCapacityBytes) {
    this.maxCapacityBytes = maxCapacityBytes;
  }

  /**
   * Takes effect when the reaper next starts.
   */
  public final void setReapCycle(long reapCycle) {
    this.reapCycle = reapCycle;
  }

  /**
   * Removes the expired entries, then the oldest while over the item count or the byte capacity,
   * where an item's size is its getSizeInBytes. Removed items delete their files.
   */
  final void cleanup() {
    List removed = new ArrayList();
    synchronized (this) {
      long now = System.currentTimeMillis();
      // Iterates a copy of the values because remove changes entries inside the loop; iterating
      // the map itself would throw ConcurrentModificationException.
      Iterator it = new ArrayList(entries.values()).iterator();
      while (it.hasNext()) {
        CacheEntry entry = (CacheEntry) it.next();
        if (entry.isExpired() || entry.getExpiresAt() <= now) {
          entry.setExpired(true);
          removed.add(remove(entry.getKey()));
        }
      }

      // Summed only when a byte limit is set, and only over entries that survived the expiry pass.
      long bytes = 0L;
      if (maxCapacityBytes > 0) {
        it = entries.values().iterator();
        while (it.hasNext()) {
          bytes += ((CacheEntry) it.next()).getItem().getSizeInBytes(context);
        }
      }
      // Evicts in ages order until both limits hold: with maxItems 3 and 5 entries, the two oldest
      // go; with a byte limit, each removal subtracts that item's size until the total fits. The
      // isEmpty test ends the loop once nothing is left to remove.
      while (!ages.isEmpty() && ((maxItems > 0 && entries.size() > maxItems)
          || (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
        CacheEntry entry = remove(((TimedKey) ages.first()).key);
        if (maxCapacityBytes > 0) {
          bytes -= entry.getItem().getSizeInBytes(context);
        }
        removed.add(entry);
      }
    }

    // Items are told to delete their files after the lock is released, so file work does not block
    // get, put or the other synchronized calls.
    Iterator it = removed.iterator();
    while (it.hasNext()) {
      ((CacheEntry) it.next()).getItem().onRemove(context, true);
    }
  }

  /**
   * Callers hold the lock; returns the removed entry, or null when the key was not held.
   */
  private CacheEntry remove(Comparable key) {
    TimedKey timedKey = (TimedKey) timedKeys.remove(key);
    if (timedKey != null) {
      ages.remove(timedKey);
    }
    return (CacheEntry) entries.remove(key);
  }
}
