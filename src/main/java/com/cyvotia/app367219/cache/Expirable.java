/*
 * Lets an object report whether it has expired.
 */
package com.cyvotia.app367219.cache;

public interface Expirable {
  boolean isExpired();
}
