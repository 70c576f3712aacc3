/*
 * Pairs a cache key with a timestamp so keys can be ordered by time. Ordering looks at the
 * timestamp first, while equality and hashing use only the owning cache and the key.
 */
package com.cyvotia.app367219.cache;

final class TimedKey implements Comparable {
  private Cache cache;
  private long timestamp;
  Comparable key;

  TimedKey(Cache cache, Comparable key, long timestamp) {
    this.cache = cache;
    this.timestamp = timestamp;
    this.key = key;
  }

  @Override
  public final int compareTo(Object another) {
    // The argument must be a TimedKey, or the cast throws ClassCastException. Earlier timestamps
    // sort first. On a tie the keys are compared in reverse: with equal timestamps, key "b" sorts
    // before key "a".
    TimedKey other = (TimedKey) another;
    int result = 0;
    if (other.timestamp > this.timestamp) {
      result = -1;
    } else if (other.timestamp < this.timestamp) {
      result = 1;
    } else {
      result = other.key.compareTo(this.key);
    }

    return result;
  }

  private TimedKey(Cache cache, Comparable key, long timestamp, byte byte0) {
    this(cache, key, timestamp);
  }

  @Override
  public final int hashCode() {
    int prime = 31;
    int result = 1;
    // Combines the cache's hash and the key's hash (0 for a null key) with the usual multiplier of
    // 31. The timestamp is left out, which keeps the hash consistent with equals.
    result = prime * result + this.cache.hashCode();
    result = prime * result + (this.key == null ? 0 : this.key.hashCode());
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean result = false;
    if (this == obj) {
      result = true;
    } else if (obj == null) {
      result = false;
    } else if (this.getClass() != obj.getClass()) {
      result = false;
    } else {
      TimedKey other = (TimedKey) obj;
      // Unlike compareTo, equality ignores the timestamp, so two keys for the same cache and key
      // are equal whatever their times.
      if (!this.cache.equals(other.cache)) {
        result = false;
      } else {
        if (this.key == null) {
          if (other.key != null) {
            return false;
          }
        } else if (!this.key.equals(other.key)) {
          return false;
        }
        result = true;
      }
    }

    return result;
  }

  @Override
  public final String toString() {
    return this.key.toString();
  }
}
