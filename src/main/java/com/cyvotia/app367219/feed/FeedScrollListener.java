package com.cyvotia.app367219.feed;

import android.widget.AbsListView;

/**
 * tracks scrolling so the adapter only refreshes once the list is idle.
 *
 */
public final class FeedScrollListener implements AbsListView.OnScrollListener {

    private FeedAdapter adapter;

    public FeedScrollListener(FeedAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Any non-idle state, touch scroll or fling, marks the adapter busy; a pending refresh waits
     * for the next idle state.
     */
    @Override
    public final void onScrollStateChanged(AbsListView aListView, int aScrollState) {
        // if the state has changed, then perhaps we should mark it as IDLE?

        if (aScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // status says we are NOT scrolling (any more than trivial, anyewho)
            this.adapter.setScrollIdle(false);
        } else {
            // mark that wehave fully stopped scrolling
            this.adapter.setScrollIdle(true);

            // must be IDLE!!
            if (adapter.isDirty()) {
                // Cleared before notifying, so a markDirty that arrives during the refresh stays
                // set for the next idle.
                adapter.clearDirty();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onScroll(AbsListView aListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // do nothing
    }

}
