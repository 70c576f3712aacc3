/*
 * Holds one feed in a cache slot. readCachedResult parses the slot's file with the parser of the
 * owning FeedCache's loader, and fetchFromSource asks that loader for the feed. Both store what
 * they get in the feed field, which getFeed and isLoaded expose. setCache must attach the
 * FeedCache before either path runs, since both dereference it; FeedCache.load(key, item) does
 * this before delegating. onRemove clears the feed so that a later read or fetch fills it again,
 * and each path returns an int status code to its caller.
 */
package com.cyvotia.app367219.feed.cache;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.cache.remote.RemoteCachePersistable;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.feed.loader.FeedHolder;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.callback.TaskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Cache item for one parsed feed. The feed is parsed from the cache file when read, set when
 * fetched, and dropped when removed from the cache.
 */
public class CacheFeedRef extends RemoteCachePersistable {
    /**
     * Null until a read or fetch produces a feed, and reset by onRemove. A file that parses to a
     * feed with no entries still leaves that non-null feed here.
     */
    private Feed feed;
    /**
     * Owning cache, which supplies the loader and its parser; it is assigned only through
     * setCache.
     */
    private FeedCache cache;

    public final Feed getFeed() {
        return this.feed;
    }

    @Override
    public final boolean isLoaded() {
        // True for any non-null feed, even one whose entry list is null or empty.
        if (this.feed != null) {
            return true;
        }

        return false;
    }

    @Override
    public final boolean onRemove(Context context, boolean deleteFiles) {
        // Clears the in-memory feed before delegating, so isLoaded() reports false after onRemove
        // until a read or fetch sets the feed again.
        this.feed = null;
        return super.onRemove(context, deleteFiles);
    }

    @Override
    public final boolean writeToFile(Context context) {
        return true;
    }

    @Override
    protected final int readCachedResult(Context context) {
        // Starts at the same code used for an empty parse result, so a missing file returns this
        // value unchanged.
        int result = 268435457;
        File file = getFile(context);
        LoggerModule.getLogger().info("Loading feed from [" + file.getAbsolutePath() + "]");
        if (file.exists()) {
            InputStream input = null;
            try {
                try {
                    input = new FileInputStream(file);
                    // If the cache's loader is null, this throws NullPointerException, which the
                    // generic Exception branch below catches and maps to its own code.
                    this.feed = this.cache.getLoader().getParser().parse(this.url, input);
                    // A null feed, a null entry list or zero entries all give the starting code,
                    // yet the parsed feed stays stored in the field.
                    if (this.feed == null || this.feed.getEntries() == null || this.feed.getEntries().size() <= 0) {
                        result = 268435457;
                    } else {
                        // A feed older than feed.max.life is still loaded but reported as expired
                        boolean expired = false;
                        // A missing or non-positive feed.max.life (default -1) disables expiry.
                        // Example: with 3600000 and a file last modified two hours ago, the age is
                        // 7200000, which exceeds the limit, so the result is 256.
                        long expiryMillis = SystemManager.getInstance().getConfigModule().getConfigManager().getLong("feed.max.life", -1L);
                        if (expiryMillis > 0) {
                            // File.lastModified returns 0 when the time is unavailable, which
                            // makes any positive limit count as expired.
                            long lastModified = file.lastModified();
                            if (System.currentTimeMillis() - lastModified > expiryMillis) {
                                expired = true;
                            }
                        }
                        if (expired) {
                            result = 256;
                        } else {
                            result = 16777233;
                        }
                    }
                    // Closes the stream on the success path; each catch below repeats the close so
                    // the stream is released whichever branch runs.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException) {
                            ErrorReporter.report(ioException);
                        }
                    }
                } catch (FileNotFoundException e) {
                    result = 268435457;
                    ErrorReporter.report(e);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException2) {
                            ErrorReporter.report(ioException2);
                        }
                    }
                } catch (SAXException e2) {
                    result = 268435729;
                    ErrorReporter.report(e2);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException3) {
                            ErrorReporter.report(ioException3);
                        }
                    }
                } catch (DOMException e3) {
                    result = 268435729;
                    ErrorReporter.report(e3);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException4) {
                            ErrorReporter.report(ioException4);
                        }
                    }
                } catch (ParserConfigurationException e4) {
                    result = 268439569;
                    ErrorReporter.report(e4);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException5) {
                            ErrorReporter.report(ioException5);
                        }
                    }
                } catch (IOException e5) {
                    result = 268435473;
                    ErrorReporter.report(e5);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException6) {
                            ErrorReporter.report(ioException6);
                        }
                    }
                } catch (Exception e6) {
                    result = 268435712;
                    ErrorReporter.report(e6);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioException7) {
                            ErrorReporter.report(ioException7);
                        }
                    }
                }
            } catch (Throwable th) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ioException8) {
                        ErrorReporter.report(ioException8);
                    }
                }
                throw th;
            }
        } else {
            // With no file, nothing is parsed and the previously stored feed is left as it was.
            LoggerModule.getLogger().info("File [" + file.getAbsolutePath() + "] does not exist");
        }
        return result;
    }

    @Override
    protected final int fetchFromSource(Context context, TaskCallback taskCallback) {
        int result;
        // Without a loader no fetch is attempted and a dedicated code is returned.
        if (this.cache.getLoader() == null) {
            result = 268435713;
        } else {
            // The cast requires the loader to return a FeedHolder. Its flags become the result
            // whenever it carries no feed.
            FeedHolder feedHolder = (FeedHolder) this.cache.getLoader().load(this, taskCallback);
            result = feedHolder.getFlags();
            // A non-null feed replaces the stored one and overrides the flags: 16777217 if it has
            // entries, otherwise the code readCachedResult uses for parse errors.
            if (feedHolder.getFeed() != null) {
                this.feed = feedHolder.getFeed();
                if (this.feed == null || this.feed.getEntries() == null || this.feed.getEntries().size() <= 0) {
                    result = 268435729;
                } else {
                    result = 16777217;
                }
            }
        }
        return result;
    }

    protected final void setCache(FeedCache feedCache) {
        this.cache = feedCache;
    }
}
