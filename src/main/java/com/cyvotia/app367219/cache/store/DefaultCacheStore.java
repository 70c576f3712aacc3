/*
 * Places the store file in the storage cache directory, the same one AndroidCachePersistable uses
 * for its item files.
 */
package com.cyvotia.app367219.cache.store;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;

import java.io.File;

public final class DefaultCacheStore extends CacheStore
{

    public DefaultCacheStore(String name)
    {
        super(name);
    }


    @Override
    public final File getDirectory(Context ctx)
    {        
        return SystemManager.getInstance().getNetworkModule().getStorage().getCacheDir(ctx);
    }

}
