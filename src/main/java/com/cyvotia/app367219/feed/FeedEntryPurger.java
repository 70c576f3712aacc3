/*
 * Deletes each stale entity by url, together with the feed links that point to it.
 * FeedCleaner.purgeOldEntries runs this through callInTransaction, so an exception rolls back
 * every deletion in the batch. call returns the number of entity rows removed.
 */
package com.cyvotia.app367219.feed;

import com.cyvotia.app367219.module.LoggerModule;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

//NOTE: this must be done inside a transaction!!!
	final class FeedEntryPurger  implements Callable {

		private FeedCleaner cleaner;
		private Set urls;

		FeedEntryPurger(FeedCleaner cleaner, Set urls) {
			this.cleaner = cleaner;
			this.urls = urls;
		}

		public final Object call() throws SQLException {
			int result = 0;
			for (Iterator iterator = urls.iterator(); iterator.hasNext();) {
				String url = (String) iterator.next();
				LoggerModule.getLogger().info( "FeedEntryPurger purging entry " + url);
				// Link rows are removed first, matched on entity_id, which holds the entity url,
				// so no FeedEntity is left referring to a deleted entity.
				DeleteBuilder builder = cleaner.feedEntryDao.deleteBuilder();
                builder.where().eq( "entity_id", url);
                cleaner.feedEntryDao.delete(builder.prepare());
				DeleteBuilder entityBuilder = cleaner.entityDao.deleteBuilder();
				entityBuilder.where().eq( "url", url);
				// Only entity deletions count toward the result; removed link rows are not
				// counted.
				result = result + cleaner.entityDao.delete(entityBuilder.prepare());
			}
			return result;
		}
	}
