/*
 * Keeps the local database in step with one Feed through ORMLite. Two DAOs are taken from the
 * shared DatabaseManager helper, one for entities and one for feed-to-entity links. The
 * synchronizer methods read entity urls with raw SQL, run inserts and markings inside a single
 * transaction, and report any SQLException through ErrorReporter instead of throwing it. Every
 * query is scoped by the feed given at construction, so one store serves exactly one feed.
 */
package com.cyvotia.app367219.feed;

import android.content.Context;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.feed.components.FeedEntity;
import com.cyvotia.app367219.feedsync.DatabaseManager;
import com.cyvotia.app367219.feedsync.Synchronizer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class OrmFeedStore extends Synchronizer {
    private OrmLiteSqliteOpenHelper helper;
    Dao entityDao;
    Dao feedEntityDao;
    Feed feed;
    private TransactionManager transactionManager;

    /**
     * Both DAOs and the transaction manager share the helper's connection source, so the work done
     * through them lands in the same database.
     */
    public OrmFeedStore(Context ctx, Feed feed) throws SQLException {
        helper = DatabaseManager.getInstance().getHelper(ctx);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        transactionManager = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Collects the urls of every entity linked to this feed through FeedEntity, sorted and without
     * duplicates because a TreeSet is used. If queryRaw fails, the set is never created and null
     * is returned; if reading the rows fails, the set may be empty or partly filled.
     */
    @Override
    public final Collection loadExisting() {
        GenericRawResults result = null;
        Set idList = null;
        try {
            String query = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
            // The feed id is passed as a bound string argument rather than joined into the SQL
            // text.
            result = entityDao.queryRaw(query, new String[] { String.valueOf(feed.getId()) });
            idList = new TreeSet();
            List<String[]> list = result.getResults();
            for (String[] row : list) {
                idList.add(row[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            // The raw results hold a database cursor, so they are closed even when reading fails;
            // a failure while closing is only reported.
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return idList;
    }

    /**
     * Returns the subset of the given entities' urls that already exist in the Entity table. A
     * null or empty collection skips the query and returns null, not an empty set.
     */
    @Override
    public final Collection findMatching(Collection entries) {
        GenericRawResults result = null;
        Set idList = null;
        if (entries != null && entries.size() > 0) {
            try {
                int counter = 0;
                // One argument slot per entry keeps the array the same length as the number of
                // placeholders.
                String[] args = new String[entries.size()];
                StringBuilder b = new StringBuilder();
                b.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                // Entries are cast to Entity, so any other element type fails with a
                // ClassCastException, which is not caught here.
                for (com.cyvotia.app367219.feed.components.Entity e : (Collection<Entity>) entries) {
                    // For three entries the loop builds "IN (?,?,?)", with the comma added before
                    // every placeholder but the first.
                    if (counter > 0)
                        b.append(",");
                    // bound as a parameter so quotes in a url cannot alter the query
                    b.append("?");
                    args[counter] = e.getUrl();
                    counter++;
                }
                b.append(")");
                result = entityDao.queryRaw(b.toString(), args);
                idList = new TreeSet();
                List<String[]> list = result.getResults();
                for (String[] row : list) {
                    idList.add(row[0]);
                }
            } catch (SQLException e) {
                ErrorReporter.report(e);
            } finally {
                if (result != null)
                    try {
                        result.close();
                    } catch (SQLException e) {
                        ErrorReporter.report(e);
                    }
            }
        }
        return idList;
    }

    /**
     * Runs the EntityInserter in one transaction and returns the Integer it yields. Null input, or
     * a SQLException (after which the transaction is not committed), gives 0.
     */
    @Override
    public final int insertAll(Collection newEntries) {
        int total = 0;
        if (newEntries != null) {
            try {
                total = (Integer)transactionManager.callInTransaction(new EntityInserter(this, newEntries));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        return total;
    }

    /**
     * Like insertAll, but runs an EntityMarker over the existing entries in one transaction. It
     * returns its Integer result, or 0 on null input or failure.
     */
    @Override
    public final int deleteAll(Collection existing) {
        int total = 0;
        if (existing != null) {
            try {
                total = (Integer)transactionManager.callInTransaction(new EntityMarker(this, existing));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        return total;
    }
}
