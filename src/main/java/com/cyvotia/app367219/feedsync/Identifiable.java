/*
 * Supplies the identifier that Synchronizer.sync matches against already stored identifiers.
 */
package com.cyvotia.app367219.feedsync;

public interface Identifiable {
  Object getIdentifier();
}
