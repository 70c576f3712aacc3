package com.cyvotia.app367219.feed;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
	* will save a collection of entities which we just downloaded.
 	*
 	* This basically is used when we have downloaded new feed items, and we know they are not in the DB,
 	* so we KNOW that they need to be inserted properly
 	*/
	final class EntityInserter implements Callable {
		private OrmFeedStore store;
		private Collection entities;
		EntityInserter( OrmFeedStore store, Collection entities) {
			this.store = store;
			this.entities = entities;
		}

		/**
		 * Returns how many entities were both created and linked to the store's feed. Each entity
		 * gets the current time as its creation date.
		 */
		public final Object call() throws SQLException {
			int result = 0;
			for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
				Entity entity = (Entity) iterator.next();
				entity.setDateCreated(new Date());
				boolean singleResult = (store.entityDao.create(entity) == 1);

                // associate it
                FeedEntity ref = new FeedEntity();
                ref.setFeed(store.feed);
                ref.setEntity(entity);
                // Non-short-circuit &: the FeedEntity link is created even when the entity insert
                // did not report exactly one row.
                singleResult = singleResult & (1 == store.feedEntityDao.create(ref));

                if (singleResult) {
                    result++;
                }
			}
			return result;
		}
	}
