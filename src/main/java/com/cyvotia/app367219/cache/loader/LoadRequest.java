/*
 * Holds the item, callback and context that one queued load needs, read by LoadTask on a
 * background thread; the item must be set, while the callback may be null.
 */
package com.cyvotia.app367219.cache.loader;

import android.content.Context;

import com.cyvotia.app367219.callback.TaskCallback;

public final class LoadRequest
{

    private TaskCallback callback;
    private Context      context;
    private Cacheable    item;

    public LoadRequest(Cacheable cacheable, TaskCallback taskcallback, Context ctx)
    {
        this();
        callback = taskcallback;
        item = cacheable;
        context = ctx;
    }

    public LoadRequest()
    {}

    public final TaskCallback getCallback()
    {
        return callback;
    }

    public final Cacheable getItem()
    {
        return item;
    }

    public final Context getContext()
    {
        return context;
    }

}
