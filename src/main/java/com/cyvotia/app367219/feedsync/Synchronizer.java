/*
 * Template for reconciling a source collection with stored data. Subclasses supply the stored
 * items, the identifiers of source items already stored, and bulk insert and delete. sync queues
 * source items not yet stored for insertion and stored items not matched by the source for
 * deletion. It reports percentage progress after each item, then runs the inserts and deletes and
 * returns the counts.
 */
package com.cyvotia.app367219.feedsync;

import com.cyvotia.app367219.callback.MessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class Synchronizer {

  public final SyncResult sync(Collection source, MessageCallback callback) {
    SyncResult result = new SyncResult();
    
    Collection updated = findMatching(source);
    Collection current = loadExisting();
    if (current != null && updated != null) {
      // Leaves in current only the stored items that the source does not match. Both returned
      // collections must be modifiable, and stored elements must equal the matching identifiers
      // for removeAll and contains to work.
      current.removeAll(updated);
    }
    
    // Example: 3 source items plus 1 unmatched stored item give a total of 4, so after the second
    // item the message is "Updating...50%". reportProgress runs only inside the loops, so total is
    // never 0 when it divides.
    int total = (source.size() + current.size());
    List insertions = new LinkedList();
    List deletions = new LinkedList();
    if (updated != null && updated.size() > 0) {
      for (Identifiable item : (Collection<Identifiable>) source) {
        Object identifier = item.getIdentifier();
        if (!updated.contains(identifier)) {
          insertions.add(item);
        }
            
        // Because each identifier is removed after its first use, a later source item with the
        // same identifier is queued for insertion.
        updated.remove(identifier);
        result.processed++;
        reportProgress(result, callback, total);
      }

      updated.clear();
    } else {
      for (Identifiable item : (Collection<Identifiable>) source) {
        insertions.add(item);

        result.processed++;
        reportProgress(result, callback, total);
      }
    }
    
    if (current.size() > 0) {
      for (Object item : current) {
        deletions.add(item);

        result.processed++;
        reportProgress(result, callback, total);
      }
    }
    
    if (insertions.size() > 0) {
      // added and removed stay 0 when nothing was queued.
      result.added = insertAll(insertions);
    }

    if (deletions.size() > 0) {
      result.removed = deleteAll(deletions);
    }

    return result;
  }

  public abstract Collection loadExisting();

  public abstract Collection findMatching(Collection source);

  public abstract int insertAll(Collection items);

  public abstract int deleteAll(Collection items);

  private static void reportProgress(SyncResult result, MessageCallback callback, int total) {
    if (callback != null) {
      callback.onMessage("Updating..." + Math.round((float) result.processed / (float) total * 100.0F) + "%");
    }

  }
}
