/*
 * Adapts cache callbacks to feed callbacks: success and progress unwrap the CacheFeedRef to its
 * Feed before forwarding, while messages and errors pass through unchanged.
 */
package com.cyvotia.app367219.feed.cache;

import com.cyvotia.app367219.callback.TaskCallback;

final class FeedCacheListener implements TaskCallback {
    private TaskCallback callback;
    private FeedCache cache;

    FeedCacheListener(FeedCache cache, TaskCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object object, Integer loadCode) {
        // The object must be a CacheFeedRef; the forwarded feed is null when that ref has nothing
        // loaded.
        CacheFeedRef feedRef = (CacheFeedRef) object;
        this.callback.onSuccess(feedRef.getFeed(), loadCode);
    }

    @Override
    public final void onProgress(Object object, Integer loadCode) {
        CacheFeedRef feedRef = (CacheFeedRef) object;
        this.callback.onProgress(feedRef.getFeed(), loadCode);
    }

    @Override
    public final void onMessage(String message) {
        this.callback.onMessage(message);
    }

    @Override
    public final void onError(Exception e, Integer loadCode) {
        this.callback.onError(e, loadCode);
    }
}
