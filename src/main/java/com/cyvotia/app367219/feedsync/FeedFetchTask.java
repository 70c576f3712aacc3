/*
 * Background task that loads one feed by URL and reports progress and a final result to a
 * TaskCallback. It first reads the stored feed with its entries; if there is none, it fetches the
 * feed over the network when a connection is available. fetch runs off the UI thread and keeps the
 * feed and any exception in fields, which onPostExecute reads afterwards. Errors from the network
 * fetch arrive through a TaskListener, which writes this task's error field.
 */
package com.cyvotia.app367219.feedsync;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.feed.loader.FeedHolder;
import com.cyvotia.app367219.util.ResponseUtil;

final class FeedFetchTask extends AsyncTask {
  private Feed feed;
  Exception error;
  private FeedLoader loader;
  TaskCallback listener;
  private Context context;

  @Override
  protected final Object doInBackground(Object[] urls) {
    return this.fetch((String[])urls);
  }

  @Override
  protected final void onPostExecute(Object resultCode) {
    // Example: 16777233 (RESULT_SUCCESS_FILE) masks to 16777216 and counts as success, while
    // 268439824 masks to 268435456 and does not.
    Integer resultCodeInt = (Integer) resultCode;
    // Success flag set and failure flag clear
    if ((resultCodeInt & 0x11000000) == 16777216) {
      if (this.listener != null) {
        if (this.feed != null) {
          this.listener.onSuccess(this.feed, Integer.valueOf(16777216));
        } else {
          this.listener.onSuccess(null, Integer.valueOf(268435457));
        }
      }
    } else if (this.error != null && this.listener != null) {
      // Only a stored exception triggers onError. A failure code without one gets no final
      // callback, so the listener has only the onProgress that fetch sent.
      this.listener.onError(this.error, resultCodeInt);
    }

  }

  public FeedFetchTask(FeedLoader parentLoader, Context context, TaskCallback listener) {
    this.loader = parentLoader;
    this.listener = listener;
    this.context = context;
  }

  private Integer fetch(String... urls) {
    // Defaults to RESULT_FAIL_NOT_FOUND; a stored-feed hit ends as success, so onPostExecute
    // reports it through onSuccess too.
    int response = 268435457;
    try {
      this.feed = FeedLoader.findFeedWithEntries(urls[0]);
      FeedHolder holder;
      if (this.feed == null) {
        if (ResponseUtil.isNetworkAvailable(this.context)) {
          TaskListener taskCallback = null;
          if (this.listener != null) {
            // The wrapper is made only when a listener exists, so its forwarding of messages to
            // task.listener always has a target.
            taskCallback = new TaskListener(this);
          }

          holder = com.cyvotia.app367219.feed.FeedLoader.getInstance().fetch(this.context, urls[0], taskCallback);
          response = holder != null ? holder.getFlags() : 268435457;
        } else {
          // 268439824 is FAIL ORed with 4368, which ResultMessages names
          // RESULT_FAIL_NO_CONNECTION.
          response = 268439824;
          holder = null;
        }
      } else {
        response = 16777216;
        holder = null;
      }

      if (this.listener != null) {
        if (this.feed != null) {
          this.listener.onProgress(this.feed, Integer.valueOf(16777216));
        } else if (holder != null) {
          this.feed = holder.getFeed();
          if (this.feed != null) {
            this.listener.onProgress(this.feed, Integer.valueOf(16777216));
          } else if (this.error == null) {
            this.listener.onProgress(null, holder.getFlags());
          }
        } else {
          this.listener.onProgress(null, response);
        }
      }
    } catch (Exception exception) {
      // The response keeps whatever value it had when the exception was thrown. For example, it
      // stays the not-found default if the stored lookup throws.
      this.error = exception;
    }

    return response;
  }
}
