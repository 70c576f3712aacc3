/*
 * Uses the base feed loader as it stands, with the given parser and downloader.
 */
package com.cyvotia.app367219.feed.loader;

import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.feed.FeedParser;

public final class DefaultFeedLoader extends BaseFeedLoader
{

    public DefaultFeedLoader(FeedParser parser, Downloader downloader)
    {
        super(parser, downloader);
    }
}
