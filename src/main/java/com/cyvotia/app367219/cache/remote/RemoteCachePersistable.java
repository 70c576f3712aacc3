/*
 * Cache item keyed by its URL, stored as a file named from the URL and persisted as three string
 * entries. load asks the subclass's readCachedResult first and falls back to fetchFromSource only
 * for the states tested there, and only when the connectivity module reports CONNECTED. The state
 * load returns becomes the item's state through LoadTask. The attempt counter lives only in
 * memory, since toMap leaves it out.
 */
package com.cyvotia.app367219.cache.remote;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.util.Md5Digest;
import com.cyvotia.app367219.cache.loader.Cacheable;
import com.cyvotia.app367219.cache.store.AndroidCachePersistable;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.module.NetworkState;
import com.cyvotia.app367219.loader.Source;
import com.cyvotia.app367219.callback.TaskCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Cacheable, Source
{

    protected String            url;
    /**
     * Starting state until a load or fromMap sets it.
     */
    private int                 result          = 17895697;
    private int                 attempts        = 0;
    /**
     * Stays -1 until a provider load returns a state whose bits under 0x11000000 equal 16777216.
     */
    private long                lastLoadedTime  = -1L;

    @Override
    public final Comparable getKey()
    {
        return url;
    }

    @Override
	public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public final int getState()
    {
        return result;
    }

    @Override
    public final void setState(int state)
    {
        result = state;
    }

    @Override
    public final String getFileName()
    {
        return Md5Digest.md5(url);
    }

    @Override
    public final void fromMap(Map map)
    {
        // All three entries must be present and the two numbers parseable, or parseInt and
        // parseLong throw.
        result = Integer.parseInt((String) map.get("result"));
        lastLoadedTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
        url = (String) map.get("url");
    }

    @Override
    public final Map toMap()
    {
        Map map = new HashMap();
        map.put("result", String.valueOf(result));
        map.put("url", url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadedTime));
        return map;
    }

    @Override
    public final int load(Context ctx, TaskCallback taskcallback)
    {
        int state = readCachedResult(ctx);
        // A cached state whose bits under 0x11000000 equal 268435456 leads to a provider load
        // whose state then replaces it, whatever that state is.
        if ((state & 0x11000000) == 268435456)
        {
            state = loadFromProvider(ctx, taskcallback);
            if ((state & 0x11000000) == 16777216)
            {
                lastLoadedTime = System.currentTimeMillis();
            }
        }
        else if(state==256)
        {
            // A cached state of exactly 256 also leads to a provider load, but the cached state is
            // kept unless the provider's state matches 16777216 under the mask; any other cached
            // state is returned as read.
            LoggerModule.getLogger().info(url + " has expired, force load from provider...");
            int providerState = loadFromProvider(ctx, taskcallback);
            if ((providerState & 0x11000000) == 16777216)
            {
                lastLoadedTime = System.currentTimeMillis();
                state = providerState;
            }
            
        }
        return state;
    }

    private final int loadFromProvider(Context ctx, TaskCallback taskcallback)
    {
        int state;

        if (SystemManager.getInstance().getConnectivityModule().getState().equals(NetworkState.CONNECTED))
        {
            state = fetchFromSource(ctx, taskcallback);
        }
        else
        {
            // Without a connection no fetch is tried and this fixed state is returned.
            state = 268439824;
        }
        return state;
    }

    protected abstract int fetchFromSource(Context ctx, TaskCallback taskcallback);
    protected abstract int readCachedResult(Context ctx);

    @Override
    public final boolean readFromFile(Context ctx)
    {
        // Returns true without reading a file, so restore of this item succeeds and leaves its
        // fields as they are.
        return true;
    }
    
    @Override
    public final int getAttempts()
    {
        return attempts;
    }
    
    @Override
    public final void incrementAttempts()
    {
        attempts++;
    }

}
