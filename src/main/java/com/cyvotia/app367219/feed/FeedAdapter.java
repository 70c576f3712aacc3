package com.cyvotia.app367219.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.cache.ResultMessages;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.image.cache.ImageCacheRef;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.ui.ViewHolder;
import com.cyvotia.app367219.util.IntPair;
import com.cyvotia.app367219.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Will inflate a feed, handling image/cache management.
 *
 * Child class needs to implement:
 *   View      createView(LayoutInflater); use inflater and inflate your layout
 *   void      bindViews(View, ViewHolder); locate the views you want assigned
 *   void      bindEntity(ViewHolder holder, Entity entity); apply the entity data to the viewHolder
 *   ImageView createImageView(View); locate the imageview you want images assigned to
 *
 */
public abstract class FeedAdapter extends BaseAdapter {
	/**
	 * Null until setEntries; getCount and getItem then report an empty list, but getView indexes
	 * it directly and relies on being called only for positions below getCount.
	 */
	private List entries;
    private LayoutInflater inflater;

    /**
     * Starts true, so the list counts as idle before any scroll event arrives.
     */
    private boolean scrollIdle = true;
    private boolean dirty = false;

    /**
     * URLs already handed to the image cache for loading, so a later bind of the same row does not
     * start another request. The set is emptied by reset, and a URL is dropped when its result is
     * an error.
     */
    private Set requestedUrls = null;

    // the feed this adapter shows
    private String feedUrl;
    private Feed feed;

    protected Context context;
    private TaskCallback callback;

	public FeedAdapter(Context context, TaskCallback callback) {
		inflater = LayoutInflater.from(context);

        this.callback = callback;
        requestedUrls = new TreeSet();

        this.context = context;
	}

	public final List getEntries() {
		return entries;
	}

	public final void setEntries(List entries) {
		this.entries = entries;
	}

    @Override
    public int getCount() {
        return (entries == null) ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return (entries == null) ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable once the entries change.
        return position;
    }

    /**
     * Forgets which images were requested, so the next bind of each row asks the cache again.
     */
    public final void reset() {
        LoggerModule.getLogger().info("Adapter reset");
        if (null != requestedUrls) {
            requestedUrls.clear();
        }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        final Entity entity = (Entity) entries.get(position);
        View newConvertView;
        ViewHolder holder;

        // A recycled row keeps its holder in the view tag; only a new row goes through bindViews
        // and createImageView.
        if (convertView == null) {
            newConvertView = createView(inflater);
            holder = new ViewHolder();
            bindViews(newConvertView, holder);
            holder.icon = createImageView(newConvertView);
            // make it invisible by default. Only set it visible when we actually assign a drawable to it.
            holder.icon.setVisibility(View.GONE);

            newConvertView.setTag(holder);
        } else {
            newConvertView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.entity = entity;
        
        // A failing subclass bind is reported rather than thrown, so the row is still returned and
        // its image still handled.
        try {
            bindEntity(holder, entity);
        } catch(Exception aExc) {
            ErrorReporter.report(aExc);
        }
        
        // bind the entry to an image.
        String url = entity.getThumbnailUrl();
        // The thumbnail comes first; the full image URL is only the fallback.
        if (StringUtils.isBlankOrNull(url)) {
            url = entity.getImageUrl();
        }

        if (!StringUtils.isBlankOrNull(url)) {
            LoggerModule.getLogger().debug("Feed entry has image [" + url + "]");
            ImageCacheRef loaded = (ImageCacheRef) SystemManager.getInstance().getImageModule().getImageCache().get(url);
            // An error result is never shown and drops the URL from requestedUrls, so a later bind
            // may ask for it again.
            boolean hasImage = false;

            // should we bind it now?
            if (null != loaded && null != loaded.getDrawable()) {
                // loaded, but NOT error?
                if (!loaded.getDrawable().isBitmapRecycled()) {
                    hasImage = true;
                } else {
                    // no longer need it
                    requestedUrls.remove(url);
                }
            }

            // if we have a loaded image, but it is SUPER small, we DO NOT want to bind it.
            if (hasImage) {
                IntPair size = loaded.getSize();
                // The two size values are added, not multiplied: 40 and 40 give 80 and the image
                // is skipped, while 60 and 50 give 110 and it is shown.
                int totalPixels = size.first + size.second;
                final int minPixels = 100;

                hasImage = (totalPixels >= minPixels);
                if (!hasImage) {
                    LoggerModule.getLogger().debug("image is too small [" + totalPixels + "], ");
                }
            }
            // Cleared first, so a recycled row never shows the previous entry's image while this
            // one is loading or after it is rejected.
            holder.icon.setImageBitmap(null);
            holder.icon.setVisibility(View.GONE);

            if (hasImage) {
                // we already have an image!
                holder.icon.setImageDrawable(loaded.getDrawable());
                holder.icon.setVisibility(View.VISIBLE);

            } else if (null != loaded && !requestedUrls.contains(url)) {
                //need to load it, but haven't done so yet, so start the req.
                // don't spam multiple requests
            	LoggerModule.getLogger().debug("No image for [" + url + "], last result was [" + ResultMessages.getResultName(loaded.getState()) + "]. Requesting...");
                // Recorded before load is called, so a bind during the load sees the URL as
                // requested. A load starts only when a cache record exists without a usable
                // drawable; a missing record only logs.
                requestedUrls.add(url);
                // The adapter's callback is handed to the cache and receives the load outcome.
                SystemManager.getInstance().getImageModule().getImageCache().load(url, callback);
            } else if (null  == loaded) {
                LoggerModule.getLogger().warn("No cache record for [" + url + "].  This should not happen. Check the cache factory for this type.");
            } else {
                // we already requested this. Do nothing.
            }
        } else {
            LoggerModule.getLogger().debug("Feed entry has NO image");
            holder.icon.setImageBitmap(null);
            holder.icon.setVisibility(View.GONE);
        }

        return newConvertView;
    }

    
    /**
	 * Because we may be in the process of binding images, we need to know when the thing scrolls.
	 *
	 * @return true the listview is current not scrolling (good time to do a notifyDataSetChanged)
	 */
	public final synchronized boolean isScrollIdle() {
		return scrollIdle;
	}

	/**
	 * Called by FeedScrollListener on each scroll state change.
	 */
	protected final synchronized void setScrollIdle(boolean idle) {
		scrollIdle = idle;
	}

	/**
	 * Mark that this adapter is dirty, and needs a notifyDataSetChanged.
	 */
	public final synchronized void markDirty() {
		// Consumed by FeedScrollListener, which refreshes the list once scrolling stops.
		dirty = true;
	}

	/**
	 * Clear the dirty flag
	 */
	public final synchronized void clearDirty() {
		dirty = false;
	}

	public final boolean isDirty() {
		return dirty;
	}

    /**
	 * Create a view for use for the childadapter. Call inflater.inflate(layoutResId, null); to create your view.
	 */
	public abstract View createView(LayoutInflater inflater);

    public abstract ImageView createImageView(View viewGroup);

	/**
     * Bind any views you will need later
	 */
    public abstract void bindViews(View root, ViewHolder holder);

    /**
     * Use the EntityData to populate values into the holder, and add those values to the views.
     */
    public abstract void  bindEntity(final ViewHolder holder, final Entity data);

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getFeedUrl() {
		return feedUrl;
	}

	public final void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}
}
