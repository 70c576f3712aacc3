/*
 * Adapts a FeedParser to the generic DataLoader. The downloader goes to the superclass, each
 * result is a FeedHolder, and parse fills that holder from the downloaded stream and flags it.
 */
package com.cyvotia.app367219.feed.loader;

import com.cyvotia.app367219.loader.DataLoader;
import com.cyvotia.app367219.loader.Flagged;
import com.cyvotia.app367219.loader.Source;
import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.feed.FeedParser;

import java.io.InputStream;

public abstract class BaseFeedLoader extends DataLoader
{

    public BaseFeedLoader(FeedParser parser, Downloader downloader)
    {
        super(downloader);
        this.parser = parser;
    }

    /**
     * Each load gets a new holder, which parse later fills in.
     */
    @Override
    public final Flagged createResult()
    {
        return new FeedHolder();
    }

    /**
     * The holder passed in must come from createResult, since it is cast to FeedHolder.
     */
    @Override
    public final void parse(Flagged result, Source source, InputStream stream) throws Exception
    {
        FeedHolder holder = (FeedHolder)result;
        holder.setFeed(parser.parse(source.getUrl(), stream));
        // Set only after the parser returns; a parser exception leaves the flags untouched.
        // 0x1000001 & 0x11000000 gives 0x1000000, the value FeedLoadCallback treats as success.
        holder.setFlags(0x1000001);
    }

    public final FeedParser getParser()
    {
        return parser;
    }

    private FeedParser parser;
}
