/*
 * Shows the offline state for a feed view. It writes a fixed no-connection text into both the
 * error and slider labels, swaps the progress indicator for the refresh control, and switches to
 * the error view tagged with the message's view id and section.
 */
package com.cyvotia.app367219.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.handler.ActivityMessageHandler;

public final class NoConnectionHandler
    implements ActivityMessageHandler
{

    @Override
    public final void handle(BaseActivity activity, Message message)
    {
        TextView sliderText = (TextView)activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView)activity.findViewById(R.id.error_text);
        // A missing "view" key reads as 0, which then becomes the error view's tag.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText("No Internet Connection");
        sliderText.setText("No Internet Connection");
        View refreshView = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // The error view is the same one used for load failures, told apart only by the text set
        // above.
        SystemManager.getInstance().getViewSwitcherModule().showViewWithTag(R.id.errorview, Integer.valueOf(viewId), section);
    }
}
