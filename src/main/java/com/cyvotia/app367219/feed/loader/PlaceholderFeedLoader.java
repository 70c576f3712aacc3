/*
 * Builds a feed loader with no parser and no downloader, so getParser returns null.
 */
package com.cyvotia.app367219.feed.loader;

public final class PlaceholderFeedLoader extends BaseFeedLoader
{

    protected PlaceholderFeedLoader()
    {
        super(null, null);
    }
}
