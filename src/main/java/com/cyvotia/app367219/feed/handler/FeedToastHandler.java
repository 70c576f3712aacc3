/*
 * Ends a feed load by restoring the refresh control and showing the message's "text" extra in an
 * error dialog.
 */
package com.cyvotia.app367219.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.handler.ActivityMessageHandler;
import com.cyvotia.app367219.util.ErrorDialogs;

public final class FeedToastHandler
    implements ActivityMessageHandler
{

    public FeedToastHandler()
    {
    }

    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        // Both slider views are expected in the activity's layout, since neither lookup is
        // null-checked.
        View refreshView = activity.findViewById(R.id.slider_refresh);
        // Hide progress, show the refresh button, then show the "text" extra in a dialog.
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        ErrorDialogs.showErrorDialog(activity, message.getData().getString("text"));
    }
}
