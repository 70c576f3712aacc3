package com.cyvotia.app367219.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.WebViewActivity;
import com.cyvotia.app367219.feed.FeedAdapter;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.history.HistoryEntry;

/**
 * Opens the tapped feed entry in WebViewActivity, passing the feed URL, the current section's
 * title and, when the entry exists, the entry's own URL.
 */
public final class FeedItemClickListener implements AdapterView.OnItemClickListener
{
	/*
	 * Properties
	 */
	private Context context;

	/*
	 * Constructor
	 */
	public FeedItemClickListener(Context context)
	{
		this.context = context;
	}

	/*
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Assumes the list is backed by a FeedAdapter; any other adapter type throws
		// ClassCastException here.
		FeedAdapter adapter = (FeedAdapter) parent.getAdapter();
		
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", adapter.getFeedUrl());
        // WebViewActivity.onBackPressed finishes back to this activity when a section is set,
        // and opens a new MainActivity only when it is blank.
        HistoryEntry section = SystemManager.getInstance().getLinkModule().getCurrentEntry();
        if (section != null)
        {
        	i.putExtra("section", section.title);
        }
        
        // A null entry still opens the web view, with only the feed URL.
        Entity entity = (Entity) adapter.getEntries().get(position);
        if (entity != null)
        {
        	i.putExtra("entry_url", entity.getUrl());
        }
		
		context.startActivity(i);
	}
}
