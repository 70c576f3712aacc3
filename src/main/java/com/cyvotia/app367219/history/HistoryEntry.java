/*
 * A visited link with a url, a title and a type. Equality and hashing use only the url, so two
 * entries with the same url but different titles are equal.
 */
package com.cyvotia.app367219.history;

public final class HistoryEntry
{
  public String url;
  public String title;
  public int type;

  @Override
  public final int hashCode()
  {
    int hash;
    if (this.url == null)
      hash = 0;
    else
      hash = this.url.hashCode();
    // A null url hashes to 31.
    return hash + 31;
  }

  @Override
  public final boolean equals(Object other)
  {
    HistoryEntry otherEntry;
    if (this == other)
    {
      return true;
    }
    if (other == null)
    {
      return false;
    }
    if (getClass() != other.getClass())
    {
      return false;
    }
    otherEntry = (HistoryEntry)other;
    if (this.url == null)
    {
      return otherEntry.url == null;
    }
    else{
      return this.url.equals(otherEntry.url);
    }
  }
}
