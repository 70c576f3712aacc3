/*
 * A flag-carrying result that holds the single Feed parsed by a feed loader.
 */
package com.cyvotia.app367219.feed.loader;

import com.cyvotia.app367219.loader.FlagHolder;
import com.cyvotia.app367219.feed.components.Feed;

public final class FeedHolder extends FlagHolder {

    public FeedHolder()
    {
    }

    public final Feed getFeed()
    {
        return feed;
    }

    public final void setFeed(Feed feed)
    {
        this.feed = feed;
    }

    private Feed feed;
}
