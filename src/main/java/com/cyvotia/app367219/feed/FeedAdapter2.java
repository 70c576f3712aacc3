/*
 * Concrete FeedAdapter for the feed_entry layout. createView inflates a row, bindViews caches its
 * child views in the ViewHolder and applies the configured text colors, and bindEntity fills those
 * views from an Entity on each getView. createImageView hands the thumbnail view to the base
 * class, which manages images. The media, location, author and date views are shown when the
 * entity carries that data and hidden otherwise, so a recycled row does not keep another entry's
 * indicators.
 */
package com.cyvotia.app367219.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.AppConfig;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.image.loadcallbacks.ImageLoadErrorCallback;
import com.cyvotia.app367219.ui.ViewHolder;
import com.cyvotia.app367219.util.DateFormats;
import com.cyvotia.app367219.util.StringUtils;

public final  class FeedAdapter2 extends FeedAdapter {
    
    /**
     * The callback reaches FeedAdapter as the TaskCallback it passes with image load requests.
     */
    public FeedAdapter2(Context aCtx, ImageLoadErrorCallback aCallback) {
    	super(aCtx, aCallback);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        // Inflated with a null parent, so the list does not supply the root's layout params. The
        // base class calls this only when there is no convertView to reuse.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public final void bindViews(View root, ViewHolder holder) {
        // This runs once per inflated row, and the views found here are reused for every entity
        // later bound to that row. bindEntity checks each one for null before use.
        holder.row = (ViewGroup) root.findViewById(R.id.list_row);
        holder.title = (TextView) root.findViewById(R.id.entryTitle);
        holder.description = (TextView) root.findViewById(R.id.entryDescription);
        holder.author = (TextView) root.findViewById(R.id.authorName);
        holder.pubDate = (TextView) root.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) root.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) root.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) root.findViewById(R.id.entryMovieIcon);
        // bindEntity sets these colors again from the same config each time a row is bound.
        holder.description.setTextColor(SystemManager.getInstance().getConfigModule().getConfig().getStyle().getRowDescColor());
        holder.title.setTextColor(SystemManager.getInstance().getConfigModule().getConfig().getStyle().getRowTitleColor());
        
        // The pubDate color is a fixed gray and does not come from the config colors.
        holder.pubDate.setTextColor(root.getResources().getColor(R.color.lightgray));
    }

    @Override
    public final void bindEntity(final ViewHolder holder, final Entity entity) {
        final String audioUrl = entity.getPlayableAudioUrl();
        final String videoUrl = entity.getPlayableVideoUrl();
        // Only the latitude is read, so a non-blank latitude alone decides whether the location
        // icon shows.
        final String geoPoint = entity.getGeoPointLat();

        // The config is fetched once per bind and supplies the title, description and author
        // colors.
        final AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();

        if (null != holder.movieIcon) {
            // show or hide movie icon
            if (!StringUtils.isBlankOrNull(videoUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (null != holder.audioIcon) {
            // show or hide audio icon
            if (!StringUtils.isBlankOrNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (null != holder.geoIcon) {
            // show or hide GEO icon
            if (!StringUtils.isBlankOrNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (null != holder.title) {
            holder.title.setText(entity.getTitle());
            holder.title.setTextColor(config.getStyle().getRowTitleColor());
        }
        if (null != holder.description) {
            holder.description.setText(entity.getSummary());
            holder.description.setTextColor(config.getStyle().getRowDescColor());
        }

        if (null != holder.author) {
            // Author text takes the title color, not the description color.
            if (!StringUtils.isBlankOrNull(entity.getAuthorName())) {
                holder.author.setVisibility(View.VISIBLE);
                holder.author.setTextColor(config.getStyle().getRowTitleColor());
                holder.author.setText(entity.getAuthorName());
            } else {
                holder.author.setVisibility(View.GONE);
            }
        }

        if (null != holder.pubDate) {
            if (null != entity.getPubdate()) {
                holder.pubDate.setVisibility(View.VISIBLE);
                // Uses the shared DATE_TIME_FORMAT. A null pubdate hides the view rather than
                // leaving stale or empty text.
                holder.pubDate.setText(DateFormats.DATE_TIME_FORMAT.format(entity.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }

    }

	@Override
	public final ImageView createImageView(View root) {
		  // The base class sets this view GONE when the row is created and shows it only after a
		  // loaded image passes its size check.
		  return (ImageView) root.findViewById(R.id.entryIcon);
	}

}
