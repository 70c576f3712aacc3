/*
 * ORMLite record for a feed plus an entries list that is not a DatabaseField and so is never
 * stored. FeedParser builds one per download with its url, title, base url and entries, and
 * findByUrl looks entries up by the key the parser gave them.
 */
package com.cyvotia.app367219.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ORMLite row for one feed, found by its url. The entries are not stored with it: they are
 * Entity rows linked through FeedEntity, set on the feed after loading or parsing.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {
    /**
     * Filled in by ORMLite on insert; 0 before that.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The url the feed was requested from, as FeedParser sets it, not any link inside the
     * document.
     */
    @DatabaseField
    private String url;
    @DatabaseField
    private String title;
    /**
     * Base for the relative links in the entries' content.
     */
    @DatabaseField
    private String baseUrl;
    /**
     * Not set by FeedParser and has no getter here.
     */
    @DatabaseField
    private Date lastUpdated;

    /**
     * Not a DatabaseField, so it is neither written nor read by ORMLite; a feed read from the
     * table has null entries until setEntries.
     */
    private List entries;

    /**
     * No-argument constructor ORMLite needs to build instances when reading rows.
     */
    public Feed() {}

    public final int getId() {
        return this.id;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * The entries, or null when none were set.
     */
    public final List getEntries() {
        return this.entries;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    /**
     * The entry with the given url, or null when there is none (or no entries).
     */
    public final Entity findByUrl(String url) {
        // A linear scan where the first match wins; FeedParser keeps urls unique in a feed, so at
        // most one entry of a parsed feed matches.
        if (this.entries != null && url != null) {
            for (Iterator iterator = this.entries.iterator(); iterator.hasNext();) {
                Entity entity = (Entity) iterator.next();
                // Called on the argument, so an entity whose url is null never matches and throws
                // nothing.
                if (url.equals(entity.getUrl())) {
                    return entity;
                }
            }
        }
        return null;
    }
}
