/*
 * Routes navigation by type. open records the target in the history, then dispatches it. goBack
 * pops the previous entry and dispatches it again without recording it. popHistory only moves the
 * history back. Types -100 and -101 start separate activities, the album and feed ids load through
 * FeedLoader, and any other type switches the main view. The history manager exists only after
 * initialize.
 */
package com.cyvotia.app367219.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.feed.FeedLoader;
import com.cyvotia.app367219.history.HistoryEntry;
import com.cyvotia.app367219.history.HistoryManager;
import com.cyvotia.app367219.messagepostage.MessagePostageActivity;
import com.cyvotia.app367219.phonegap.PhoneGapTabActivity;

public final class LinkModule extends AppModule
{
	private HistoryManager historyManager;
	private HistoryEntry currentEntry;

	@Override
	protected final boolean initialize(Context context)
	{
		this.historyManager = new HistoryManager();
		return true;
	}

	public final boolean goBack(BaseActivity activity)
	{

		HistoryEntry entry;
		boolean wentBack;
		// Before initialize there is no history, and going back reports false.
		if (this.historyManager != null)
		{
			entry = this.historyManager.pop();
			if (entry == null)
			{
				wentBack = false;
				return wentBack;
			}
			this.currentEntry = entry;
			// addToHistory is false, so reopening the popped entry does not push it back onto the
			// history.
			route(activity, entry.url, entry.title, entry.type, false);
			wentBack = true;
		}
		else
		{
			wentBack = false;
		}
		return wentBack;
	}

	/**
	 * Makes the previous history entry current, without opening it. Returns false before
	 * initialize or when the history is empty.
	 */
	public final boolean popHistory()
	{
		HistoryEntry entry;
		if (this.historyManager != null)
		{
			entry = this.historyManager.pop();
			if (entry != null)
			{
				this.currentEntry = entry;
				return true;
			}
		}
		return false;
	}

	public final void open(BaseActivity activity, String url, String title,
			int type)
	{
		route(activity, url, title, type, true);
	}

	private void route(BaseActivity activity, String url, String title, int type, boolean addToHistory)
	{
		// Message and HTML sections open their own activities and are not recorded in the history
		if ((addToHistory) && (type != -100) && (type != -101))
			this.currentEntry = this.historyManager.push(url, title, type);
		switch (type)
		{
		// Types not matched below are passed to the view switcher's showView.
		default: 
			SystemManager.getInstance().getViewSwitcherModule().showView(type);
			return;
		case R.id.albumview: 
			// addToHistory is passed on, so the loader knows whether this is new navigation or a
			// step back.
			FeedLoader.loadAlbum(activity, url, title, addToHistory);
			return;
		case -100: 
			// -100 opens the HTML tab activity, with the title passed as the section extra.
			Intent phoneGapIntent = new Intent(activity, PhoneGapTabActivity.class);
			phoneGapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle extras = new Bundle();
			extras.putString("section", title);
			phoneGapIntent.putExtras(extras);
			// Started for a result with request code 0.
			activity.startActivityForResult(phoneGapIntent, 0);
			return;
		case -101: 
			Intent messageIntent = new Intent(activity, MessagePostageActivity.class);
			messageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// -101 opens the message activity with the url as an extra.
			messageIntent.putExtra("com.cyvotia.app367219.UiExtra.URL", url);
			activity.startActivity(messageIntent);
			return;
		case R.id.feedview: 
			FeedLoader.getInstance().loadFeed(activity, url, title, addToHistory);
			return;
		}
	
	}

	public final HistoryEntry getCurrentEntry()
	{
		return this.currentEntry;
	}
}
