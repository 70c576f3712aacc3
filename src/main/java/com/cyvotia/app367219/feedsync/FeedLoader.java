/*
 * FeedService built on the static methods of the feed package's FeedLoader. The find methods read
 * stored feeds and entries; on failure they report to ErrorReporter and return null. loadFeed runs
 * a FeedFetchTask in the background. Each instance keeps at most one task, and starting a new load
 * cancels the previous one.
 */
package com.cyvotia.app367219.feedsync;

import android.content.Context;

import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.FeedService;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;

import java.sql.SQLException;

public final class FeedLoader implements FeedService {

  private Context context;

  public FeedLoader(Context context) {
    this.context = context;
  }

  @Override
  public final Feed findFeed(String url) {
    Feed feed = null;

    try {
      // Returns the feed with its entries loaded, or null when none is stored or the lookup
      // throws.
      feed = FeedLoader.fetchFeed(url, false);
    } catch (Exception e) {
      ErrorReporter.report(e);
    }

    return feed;
  }

  @Override
  public final Feed findCachedFeed(String url) {
    Feed feed = null;

    try {
      // true skips loading entries, so the returned feed has only its own row.
      feed = FeedLoader.fetchFeed(url, true);
    } catch (Exception e) {
      ErrorReporter.report(e);
    }

    return feed;
  }

  @Override
  public final Entity findEntry(String feedUrl, String entryId) {
    Entity entry = null;

    try {
      entry = com.cyvotia.app367219.feed.FeedLoader.findEntry(entryId);
    } catch (SQLException ex) {
      ErrorReporter.report(ex);
    }

    return entry;
  }

  // Package-level access to the stored feed together with its entries.
  static Feed findFeedWithEntries(String feedUrl) throws SQLException {
    return fetchFeed(feedUrl, false);
  }

  private static Feed fetchFeed(String feedUrl, boolean skipEntries) throws SQLException {
    Feed feed = com.cyvotia.app367219.feed.FeedLoader.findFeed(feedUrl);
    // Entries are loaded only for a feed that was found and only when skipEntries is false. A
    // missing feed gives null.
    if (feed != null && !skipEntries) {
      feed.setEntries(com.cyvotia.app367219.feed.FeedLoader.findEntries(feed));
    }

    return feed;
  }

  private FeedFetchTask task;

  @Override
  public final void loadFeed(String feedUrl, TaskCallback callback) {
    if (this.task != null) {
      // cancel(true) may interrupt the running thread, and AsyncTask then skips onPostExecute for
      // it. The earlier callback therefore gets no final success or error.
      this.cancelLoad();
    }

    this.task = new FeedFetchTask(this, this.context, callback);
    // The URL travels as a single-element params array, which doInBackground reads as urls[0].
    this.task.execute(new String[]{feedUrl});
  }

  @Override
  public final void cancelLoad() {
    if (this.task != null) {
      this.task.cancel(true);
      this.task = null;
    }

  }
}
