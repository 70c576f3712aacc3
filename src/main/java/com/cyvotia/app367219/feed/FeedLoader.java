package com.cyvotia.app367219.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.cache.ResultMessages;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.callback.FeedLoadCallback;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.feed.components.FeedEntity;
import com.cyvotia.app367219.feed.loader.FeedHolder;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.loader.StringSource;
import com.cyvotia.app367219.callback.TaskCallback;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
     * Loads feeds and keeps them in the local database.
     *
     */
    public final class FeedLoader {

        public final static FeedLoader getInstance() {
            return instance;
        }

        private static final FeedLoader instance = new FeedLoader();

        /**
         * The callback of the last loadFeed call, kept so the next call can cancel it. loadAlbum
         * neither sets it nor cancels it.
         */
        private FeedLoadCallback currentCallback;

        /**
         * Kick off an async task.
         * NOTE: if you call this while another is executing, the other one is cancelled.
         *
         * This is used when we need to load a feed and bind it to a listview.
         *
         * If you just want to download the feed, call fetch()
         *
         * @param reset : set to true if you want to reset and make sure the view results from THIS load (not from a cached feed)
         */
        public final FeedLoadCallback loadFeed(BaseActivity aActivity, String feedUrl, String section, boolean reset) {
        	LoggerModule.getLogger().info("Loading feed [" + feedUrl + "]");
            ((TextView) aActivity.findViewById(R.id.slider_text)).setText("Loading...");

            View v = aActivity.findViewById(R.id.slider_refresh);
            aActivity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);

            // The previous load is cancelled, with the feed service's load under way, before the next starts,
            // so only the newest load stays active.
            if (null != currentCallback) {
                currentCallback.cancel();
                SystemManager.getInstance().getFeedModule().getFeedService().cancelLoad();
            }

            SystemManager.getInstance().getViewSwitcherModule().showView(R.id.loaderview);

            // The reset flag is passed through to the callback.
            currentCallback = new FeedLoadCallback( aActivity, feedUrl, section, R.id.feedview, 10001, 10006,  reset) ;
            SystemManager.getInstance().getFeedModule().getFeedService().loadFeed(feedUrl,  currentCallback);
            return currentCallback;            

        }

        /**
         * Static and untracked: starting an album load leaves any running feed load in place.
         */
        public final static void loadAlbum(BaseActivity aActivity, String feedUrl, String section, boolean reset) {
            LoggerModule.getLogger().info("Loading album [" + feedUrl + "]");
            ((TextView) aActivity.findViewById(R.id.slider_text)).setText("Loading...");

            SystemManager.getInstance().getViewSwitcherModule().showView(R.id.loaderview);

            FeedLoadCallback callback = new FeedLoadCallback(aActivity, feedUrl, section, R.id.albumview, 10003, 10006, reset);

            SystemManager.getInstance().getFeedModule().getFeedService().loadFeed(feedUrl, callback);
        }

        /**
         * Find a feed from the cache
         */
        public static final Feed findFeed(String feedUrl) throws SQLException {
            Dao feedDao = feedDao();
			QueryBuilder feedQb = feedDao.queryBuilder();
			// Feeds are matched by their url column; the result is null when no row matches.
			feedQb.where().eq("url", feedUrl);
			return (Feed) feedDao.queryForFirst( feedQb.prepare());
        }

        /**
         * Finda an entry (waay easier to have a static def than an instance
         * and call this (you need reference to an ormhelper in order to get the entry dao!)
         */
        public static final Entity findEntry(String entryUrl) throws SQLException {
            // TODO: Should be able to obtain these daos via the 'findCachedFeed' method
            OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getDatabaseModule().getHelper();
            Dao entryDao = helper.getDao(Entity.class);
			QueryBuilder entryQb = entryDao.queryBuilder();
			entryQb.where().eq("url", entryUrl);
			return  (Entity) entryDao.queryForFirst( entryQb.prepare());
        }

        private static final  Dao feedDao() throws SQLException {
            // TODO: Should be able to obtain these daos via the 'findCachedFeed' method
            OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getDatabaseModule().getHelper();
            return helper.getDao(Feed.class);
        }

        /**
         * Load the feed with entities (active only)
         */
        public static final List findEntries(Feed feed) throws SQLException {
            // TODO: Should be able to obtain these daos via the 'findCachedFeed' method
            OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getDatabaseModule().getHelper();

            Dao entryDao = helper.getDao(Entity.class);
            Dao feedEntryDao = helper.getDao(FeedEntity.class);

            QueryBuilder subQb = feedEntryDao.queryBuilder();
			// FeedEntity.entity_id is compared against Entity.url, so link rows store the entity's
			// url as its key.
			subQb.selectColumns("entity_id");
			subQb.where().eq("feed_id", feed.getId());

            QueryBuilder entryQb = entryDao.queryBuilder();
			Where entryWhere = entryQb.where();
			// Status 1 marks stale entries. They are left out, and the rest come newest pubdate
			// first.
			entryWhere.in("url", subQb).and().ne("status", 1);
            entryQb.orderBy( "pubdate", false);

            return entryDao.query(entryQb.prepare());
        }

        /**
         * Attempt a load, but DO NOT update any UI.
         *
         *  This is used when we need to download (not show) the feed.
         */
        public final void loadFeedAsync(Context aCtx, String feedUrl, TaskCallback aCallback) {
            FeedLoadTask task = new FeedLoadTask(this, aCtx, aCallback);
            // Runs a FeedLoadTask and touches no views; the result reaches aCallback through
            // onSuccess on the UI thread.
            task.execute(new String[]{feedUrl});
        }

        /**
         * Perform the download of the feed.
         */
        public final FeedHolder fetch(Context context, String feedUrl, TaskCallback callback) {
            return download(context, feedUrl, callback);
        }

        /**
         * download the feed and save it into the cache.
         */
        final static FeedHolder download(Context context, String feedUrl, TaskCallback callback)  {
            // try to find it in the cache
            Feed feed = null;
            // Always returns a holder. On success its feed is replaced by the stored row; after a
            // SQLException with no holder, a new one carries a fixed result code. callback may be
            // null throughout.
            FeedHolder result = null;

            // check the cache to see if we've got it
            try {
                feed = findFeed(feedUrl);
                result = (FeedHolder) SystemManager.getInstance().getFeedModule().getFeedRepository().load(new StringSource(feedUrl), callback);
                // The result code is masked and compared. Only a match is stored; any other result
                // goes to onError.
                if ((result.getFlags() & 285212672) == 16777216) {
                	if (callback != null) {
        				callback.onMessage("Saving...");
        			}
                    Feed downloaded = result.getFeed();
                    if (null != downloaded) {
                        // not cached yet: store the downloaded feed
                        if (null == feed) {
                            // A feed already in the database keeps its row; the downloaded one is
                            // inserted only when none was found.
                            feed = downloaded;
                            SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Feed.class).create(feed);
                        }
                        List entries =  downloaded.getEntries();
                        // Entries are synced against the stored feed, so new items attach to the
                        // existing row.
                        OrmFeedStore ofs = new OrmFeedStore(context, feed);
                        ofs.sync(entries, callback);
                    }
                    if (null != feed) {
                        // Re-read from the database, so the returned feed holds only active
                        // entries in pubdate order, not the raw downloaded list.
                        feed.setEntries( findEntries( feed));
                        feed.setLastUpdated(new Date());

                        feedDao().update(feed);
                    }
                    if (callback != null) {
            			callback.onProgress(feed,result.getFlags());
            		}
                } else {
                	if (callback != null) {
                		callback.onError(new Exception("Feed download failed with result [" + ResultMessages.getResultName(result.getFlags()) + "]"), Integer.valueOf(result.getFlags()));
            		}
                }
            } catch (SQLException exc) {
                ErrorReporter.report(exc);

                if (callback != null) {
                	// A database failure is reported with this fixed code in place of the download
                	// result.
                	callback.onError(exc, Integer.valueOf(268439569));
                }
            }

            if (null != result) {
				result.setFeed(feed);
			} else {
				result = new FeedHolder();
				result.setFlags(268435457);
			}

            return result;
        }

    }
