/*
 * Binds a freshly loaded feed to its list view when the load-success message arrives. It finds the
 * list and section views by the ids carried in the message, resets the section's refresh and
 * progress controls, and looks up the feed by url in the feed service. The feed's entries are
 * pushed into the shared adapter, and the adapter is attached to the list. A missing feed is
 * logged, and the error view is shown instead.
 */
package com.cyvotia.app367219.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.feed.FeedAdapter;
import com.cyvotia.app367219.feed.FeedScrollListener;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.handler.ActivityMessageHandler;
import com.cyvotia.app367219.module.LoggerModule;

import java.util.List;

public final class FeedLoadedHandler
    implements ActivityMessageHandler
{

    private FeedAdapter feedAdapter;
    /**
     * A negative value suppresses every view switch, on success and on failure.
     */
    private int position;

    public FeedLoadedHandler(FeedAdapter adapter, int position)
    {
        feedAdapter = adapter;
        this.position = position;
    }

    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        Bundle bundle = message.getData();
        String url = bundle.getString("url");
        int viewId = bundle.getInt("view");
        int sectionViewId = bundle.getInt("section_view");
        LoggerModule.getLogger().info((new StringBuilder()).append("Feed [").append(url).append("] loaded").toString());
        // The view id must name an AbsListView in the activity's layout, or the cast fails.
        AbsListView listView = (AbsListView)activity.findViewById(viewId);
        View sectionView = activity.findViewById(sectionViewId);
        // The controls are looked up inside the section view and may be absent, hence the null
        // checks.
        View refreshView = sectionView.findViewById(R.id.slider_refresh);
        if(refreshView != null)
            refreshView.setVisibility(View.VISIBLE);
        View progressView = sectionView.findViewById(R.id.slider_progress);
        if(progressView != null)
            progressView.setVisibility(View.GONE);
        // The feed comes from the feed module's feed service by url, not from the message.
        Feed feed = SystemManager.getInstance().getFeedModule().getFeedService().findFeed(url);
        // A new scroll listener replaces the old one on every load, even when the feed is not
        // found.
        scrollListener = new FeedScrollListener(feedAdapter);
        listView.setOnScrollListener(scrollListener);
        if(feed != null)
        {
            feedAdapter.setFeed(feed);
            feedAdapter.setFeedUrl(url);
            List entries = feed.getEntries();
            // Empty or null entries are only logged; they are still handed to the adapter.
            if(entries == null || entries.size() == 0)
            {
                LoggerModule.getLogger().warn((new StringBuilder()).append("No entries for feed [").append(url).append("]").toString());
            }
            feedAdapter.setEntries(entries);
            // The adapter is reset and notified before it is attached, so the list first draws the
            // new entries.
            feedAdapter.reset();
            feedAdapter.notifyDataSetChanged();
            listView.setAdapter(feedAdapter);
            if(position >= 0)
                SystemManager.getInstance().getViewSwitcherModule().showView(position);
        } else
        {
            LoggerModule.getLogger().error((new StringBuilder()).append("No reference for feed [").append(url).append("]").toString());
            if(position >= 0)
                SystemManager.getInstance().getViewSwitcherModule().showView(R.id.errorview);
        }
    }

    /**
     * Held only so the latest listener stays referenced by this handler.
     */
    private FeedScrollListener scrollListener;
}
