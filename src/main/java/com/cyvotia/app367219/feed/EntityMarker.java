/*
 * Sets the status of each stored entity named by an id to 1, the value that FeedLoader.findEntries
 * filters out and FeedCleaner selects for purging, and stamps its modification date. call returns
 * the number of entities found and updated, boxed as an Integer.
 */
package com.cyvotia.app367219.feed;

import com.cyvotia.app367219.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
	 * Marks the entities with the given ids as stale.
	 *
	 */
	final class EntityMarker implements Callable {
		private OrmFeedStore store;
		private Collection ids;
		EntityMarker(OrmFeedStore store,  Collection ids) {
			this.store = store;
			this.ids = ids;
		}

		public final Object call() throws SQLException {
			int result = 0;
			for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
				String id = (String) iterator.next();
				// An id with no stored row is skipped and leaves the count unchanged.
				Entity existing = (Entity) store.entityDao.queryForId(id);
                boolean marked = false;
                if (null != existing) {
                    existing.setStatus(1);
                    existing.setDateModified(new Date());
                    marked = (1 == store.entityDao.update(existing));
                }
                if (marked) {
                    result++;
                }
			}
			return result;
		}
	}
