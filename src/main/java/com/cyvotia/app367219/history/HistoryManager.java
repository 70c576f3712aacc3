/*
 * Keeps the current link and a bounded stack of earlier ones. push moves the current entry onto
 * the stack and makes a new entry current. pop makes the most recently stacked entry current
 * again.
 */
package com.cyvotia.app367219.history;

import java.util.Stack;

public final class HistoryManager {
  private HistoryEntry current;
  /**
   * With 10, the stack holds at most 9. At 9 stored plus a current entry, the oldest is dropped
   * before the current one is added.
   */
  private int limit = 10;
  private final HistoryEntry blank = new HistoryEntry();
  private Stack history = new Stack();

  public final HistoryEntry push(String url, String title, int type)
  {
    // Drop the oldest entries so the stored entries plus the current one stay below the limit
    while (this.history.size() + (this.current == null ? 0 : 1) >= this.limit)
      this.history.remove(this.history.firstElement());
    HistoryEntry entry = new HistoryEntry();
    entry.url = url;
    entry.type = type;
    entry.title = title;
    if (this.current != null)
      this.history.add(this.current);
    this.current = entry;
    return this.current;
  }

  public final HistoryEntry pop()
  {
    HistoryEntry entry;
    // On an empty stack pop returns null and leaves the current entry in place.
    if (this.history.size() == 0)
      entry = null;
    else
    {
      this.current = ((HistoryEntry)this.history.pop());
      entry = this.current;
    }
    return entry;
  }
}
