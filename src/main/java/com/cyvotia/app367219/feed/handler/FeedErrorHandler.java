/*
 * Shows the load-failure state for a feed view. It reads the result code, view id and section from
 * the message bundle, shows the matching ResultMessages text and a fixed headline, swaps the
 * progress indicator for the refresh control, and switches to the error view tagged with the
 * failed view and section.
 */
package com.cyvotia.app367219.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.cache.ResultMessages;
import com.cyvotia.app367219.handler.ActivityMessageHandler;

public final class FeedErrorHandler
    implements ActivityMessageHandler
{

    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        TextView sliderText = (TextView)activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView)activity.findViewById(R.id.error_text);
        // A missing "result" or "view" key reads as 0.
        int result = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText(ResultMessages.getMessage(activity, result));
        sliderText.setText("Aw Snap!");
        View refreshView = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // The view id is boxed so it can serve as a tag together with the section.
        SystemManager.getInstance().getViewSwitcherModule().showViewWithTag(R.id.errorview, Integer.valueOf(viewId), section);
    }
}
