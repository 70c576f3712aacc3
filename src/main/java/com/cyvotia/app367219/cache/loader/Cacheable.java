/*
 * Adds to a cache item a state code, a load method that returns the new state, a loaded flag and
 * an attempt counter that CacheLoader checks before queueing.
 */
package com.cyvotia.app367219.cache.loader;

import android.content.Context;

import com.cyvotia.app367219.cache.CacheItem;
import com.cyvotia.app367219.callback.TaskCallback;

public interface Cacheable extends CacheItem
{

    public abstract int getState();

    public abstract void setState(int state);

    public abstract int load(Context context, TaskCallback taskcallback);

    public abstract boolean isLoaded();

    public abstract int getAttempts();

    public abstract void incrementAttempts();
}
