package com.cyvotia.app367219.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.FeedEntity;
import com.cyvotia.app367219.feedsync.DatabaseManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
	 * will get rid of stale entries beyond a given count
	 *
	 */
	public final class FeedCleaner {
		private OrmLiteSqliteOpenHelper helper;
		private TransactionManager transactions;
		Dao entityDao;
		Dao feedEntryDao;

		/**
		 * Create a feedcleaner.
		 */
		public FeedCleaner(Context context) throws SQLException {
			helper = DatabaseManager.getInstance().getHelper(context);
			entityDao = helper.getDao(Entity.class);
			feedEntryDao = helper.getDao(FeedEntity.class);
			transactions = new TransactionManager( helper.getConnectionSource());
		}

		/**
		 * Purge any STALE entries, keeping at most keep records.
		 */
		public final int purgeOldEntries(int keep) throws SQLException {
			Set urlsToPurge = null;
			// query for keep+ entries
			Cursor rs = null;
			try {
				// stale entries only
				String[] params = {String.valueOf(1)};
				// There is no ORDER BY, so which stale rows survive depends on the order SQLite
				// returns them in.
				rs = helper.getReadableDatabase().rawQuery("SELECT E.url FROM Entity E where E.status=?", params);
				// Fewer stale rows than keep means nothing is purged.
				if (rs.getCount() >= keep) {
					int i = 0;
					// The cursor starts before the first row and moves past the keep rows that
					// stay, so collection begins on the first row beyond them. With keep 100 and
					// 150 stale rows, 50 are purged and 100 kept.
					while (i <= keep && rs.moveToNext()) {
						i++;
					}
					if (!rs.isAfterLast()) {
						urlsToPurge = new HashSet();
						// we are past the expected ones, so add those to the set and purge.
						do {
							urlsToPurge.add(rs.getString(0));
						} while (rs.moveToNext());
					}
				}
			} finally {
				if (null != rs && !rs.isClosed()) {
					rs.close();
				}
			}

			// now purge those items
			if ( null != urlsToPurge && urlsToPurge.size() > 0) {
				// Runs in one transaction, so the link and entity deletes commit or roll back
				// together.
				return ((Integer) transactions.callInTransaction( new FeedEntryPurger( this, urlsToPurge))).intValue();
			}

			return 0;
		}

	}
