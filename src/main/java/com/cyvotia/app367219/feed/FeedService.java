package com.cyvotia.app367219.feed;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.callback.TaskCallback;

/**
 * Feed service holds all the logic to work with rss feeds
 * 
 * Download rss 
 * Put it in db
 * Prepare it
 * 
 *
 */
public interface FeedService {
	
	/**
	 * Will set corresponding {@link Feed} and {@link Entity}s
	 */
	public void loadFeed(String aUri, TaskCallback callback);
	
	/**
	 * returns {@link Feed} with {@link Entity}s that corresponds to url 
	 * if {@link Feed} is missing in cache, returns null
	 */
	public Feed findFeed(String aUri);
	
	/**
	 * returns {@link Feed} for url, loads it from db
	 */
	public Feed findCachedFeed(String aUri);
	
	/**
	 * returns feedUrl's {@link Feed} {@link Entity} with specific entryUrl
	 * if feed is missing in cache, returns null
	 * if {@link Entity} with entryUrl is missing in cache, returns null
	 */
	public Entity findEntry(String feedUrl, String entryUrl);
	
	/**
	 * Cancels the load under way, if any
	 */
	public void cancelLoad();
}
