/*
 * Runs FeedLoader.download on a background thread for the url passed to execute. It then reports
 * the downloaded feed and the result flags through the callback's onSuccess on the main thread.
 * The holder is kept in a field so that onPostExecute can read its flags.
 */
package com.cyvotia.app367219.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.feed.loader.FeedHolder;
import com.cyvotia.app367219.callback.TaskCallback;

final class FeedLoadTask extends AsyncTask {
    private FeedHolder result;
    private FeedLoader loader;
    private TaskCallback callback;
    private Context context;

    @Override
    protected final Object doInBackground(Object[] aUrls) {
        String[] urls = (String[]) aUrls;
        // Only the first url is downloaded; loadFeedAsync always passes exactly one.
        final String url = urls[0];
        result = FeedLoader.download(context, url, callback);
        return result.getFeed();
    }

    @Override
    protected final void onPostExecute(Object aFeed) {
        final Feed feed = (Feed) aFeed;

        if (null != callback) {
            // onSuccess is called whatever the flags are, and the feed may be null. download has
            // already reported any failure to the same callback through onError.
            callback.onSuccess(feed, Integer.valueOf(result.getFlags()));
        }
    }

    public FeedLoadTask(FeedLoader loader, Context context, TaskCallback callback) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.context = context;
    }
}
