/*
 * Declares the contract for turning a downloaded stream into a Feed, given the source url.
 */
package com.cyvotia.app367219.feed;

import com.cyvotia.app367219.feed.components.Feed;

import java.io.InputStream;

public abstract class FeedParser
{
    public FeedParser()
    {
    }

    public abstract Feed parse(String url, InputStream stream) throws Exception;
}
