/*
 * Handles taps in an album list by opening AlbumImageActivity for the tapped entry, passing its
 * image URL as "url" and its title as "caption".
 */
package com.cyvotia.app367219.gallery.clicks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app367219.activity.AlbumImageActivity;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.gallery.ThumbnailFeedAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	public AlbumItemClickListener(Context ctx)
	{
		context = ctx;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Assumes the list is backed by a ThumbnailFeedAdapter and that position indexes its
		// entries directly; any other adapter throws ClassCastException.
		Entity entity = (Entity)((ThumbnailFeedAdapter)parent.getAdapter()).getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("url", entity.getImageUrl());
		intent.putExtra("caption", entity.getTitle());
		
		context.startActivity(intent);
		
	}

}
