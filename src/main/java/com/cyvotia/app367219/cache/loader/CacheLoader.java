/*
 * Looks up an item in the cache and either reports its state to the callback at once or hands it
 * to a single background queue for loading. initialize creates and starts the LoadTaskQueue, so it
 * has to run before load can reach the queue. Each queued load bumps the item's attempt counter,
 * and load stops queueing once that counter passes maxAttempts. forceLoad is the hook subclasses
 * override to skip the state and attempt checks.
 */
package com.cyvotia.app367219.cache.loader;

import android.content.Context;

import com.cyvotia.app367219.cache.Cache;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.callback.TaskCallback;

public class CacheLoader extends Cache
{
    private LoadTaskQueue   queue;

    /**
     * Zero or negative disables the limit. With 5, the counter is checked before it is raised, so
     * an item is queued at counts 0 through 5, six times, and refused at 6.
     */
    private int             maxAttempts = 5;

    public CacheLoader(Context context, int initialCapacity, int maxItems)
    {
        super(context, initialCapacity, maxItems);
    }

    @Override
    public void initialize(Context context)
    {
        super.initialize(context);
        queue = new LoadTaskQueue();
        queue.start();
    }

    public final void cancelLoad()
    {
        if(queue!=null)
        {
            queue.cancelCurrent();
        }
    }

    public final void load(Comparable key, TaskCallback taskcallback)
    {
        Cacheable cacheable = (Cacheable) super.get(key);
        int savedState = 0;
        boolean loadItem = false;
        if (cacheable != null)
        {
            savedState = cacheable.getState();
            loadItem = forceLoad();

            if (!loadItem)
            {
                // A state whose bits under 0x11000000 equal 16777216 is queued again without
                // looking at the attempt limit.
                loadItem = (cacheable.getState() & 0x11000000) == 16777216;
                if (!loadItem)
                {
                    if ((maxAttempts > 0)  && (cacheable.getAttempts() > maxAttempts) )
                    {
                        LoggerModule.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                        loadItem = false;
                    }
                    else
                    {
                        loadItem = true;
                    }                   
                }
            }

            if (loadItem)
            {
                // An item already loaded is reported with 16777232 at once, without counting an
                // attempt or queueing.
                if (cacheable.isLoaded())
                {
                    taskcallback.onProgress(cacheable, 16777232);
                    taskcallback.onSuccess(cacheable, 16777232);
                }
                else
                {
                    cacheable.incrementAttempts();
                    // queue it up
                    if(queue.isStopped())
                    {
                        LoggerModule.getLogger().warn("CacheableLoadDataTaskQueue is dead!  Restarting");
                        queue.start();
                    }
                    queue.enqueue(new LoadRequest(cacheable, taskcallback, context));
                }
            }
            else
            {
                taskcallback.onProgress(cacheable, savedState);
                taskcallback.onSuccess(cacheable, savedState);
            }
        }
        else
        {
            // A key with no cache entry gets a null item and state 268435457 on both callbacks.
            taskcallback.onProgress(null, 268435457);
            taskcallback.onSuccess(null, 268435457);
        }
    }

    protected boolean forceLoad()
    {
        return false;
    }

    public final void setMaxAttempts(int maxAttempts)
    {
        this.maxAttempts = maxAttempts;
    }

}
