/*
 * Refreshes the feed list, but defers the refresh while the user is scrolling. If the adapter's
 * scroll is idle, it is notified at once; otherwise it is only marked dirty, which leaves the
 * redraw to whatever later checks that mark.
 */
package com.cyvotia.app367219.feed.handler;

import android.os.Message;

import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.feed.FeedAdapter;
import com.cyvotia.app367219.handler.ActivityMessageHandler;

public final class FeedRefreshHandler
    implements ActivityMessageHandler
{

    private FeedAdapter feedAdapter;

    public FeedRefreshHandler(FeedAdapter adapter)
    {
        feedAdapter = adapter;
    }

    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        if(feedAdapter.isScrollIdle())
            feedAdapter.notifyDataSetChanged();
        else
            feedAdapter.markDirty();
    }
}
