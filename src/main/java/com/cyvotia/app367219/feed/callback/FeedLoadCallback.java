/*
 * Turns the results of a feed load task into Handler messages for the activity's UI thread.
 * onProgress inspects the result code: a success sends the configured success message and then a
 * title message, while a failure logs and sends a generic status message. onError reports the
 * exception and sends the configured error message. cancel() silences onProgress and onMessage,
 * but onError still posts its error message.
 */
package com.cyvotia.app367219.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.cache.ResultMessages;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.util.StringUtils;

public final class FeedLoadCallback
    implements TaskCallback
{

    /**
     * Only reached through its Handler, so UI work happens on that handler's thread.
     */
    private BaseActivity activity;
    private boolean cancelled;
    /**
     * Used only by onError; failures seen in onProgress use the fixed codes instead.
     */
    private int errorWhat;
    /**
     * When set, a failed load makes the link module step back in its history.
     */
    private boolean resetOnError;
    private String section;
    private int sectionViewId;
    private int successWhat;
    private String url;
    private int viewId;

    /**
     * Does nothing; the feed arrives through onProgress.
     */
    @Override
    public final void onSuccess(Object result, Integer code)
    {
    }

    /**
     * The result is cast to Feed before the cancel check, but it is read only on success, to
     * supply a default title. A code of 0x1000001 gives 0x1000001 & 0x11000000 = 0x1000000 and
     * counts as success. A code of 0x10001110 masks to 0x10000000, so it fails and is sent with
     * what 10008; other failures use 10006.
     */
    @Override
    public final void onProgress(Object result, Integer code)
    {
        Feed feed = (Feed)result;
        if(!cancelled)
        {
            int what = 10006;
            if(code.intValue() == 0x10001110)
                what = 10008;
            // these bits mark a successful load
            if((code.intValue() & 0x11000000) == 0x1000000)
            {
                what = successWhat;
            } else
            {
                LoggerModule.getLogger().warn((new StringBuilder()).append("Feed load failed with error [").append(ResultMessages.getResultName(code.intValue())).append("]").toString());
                // The link module steps back in its history only on failure, and only if requested.
                if(resetOnError)
                    SystemManager.getInstance().getLinkModule().popHistory();
            }
            // The same bundle goes out on success and failure, so handlers of either message can
            // read url, section, view ids and the result code.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("section", section);
            bundle.putInt("view", viewId);
            bundle.putInt("section_view", sectionViewId);
            bundle.putInt("result", code.intValue());
            Message message = new Message();
            message.setData(bundle);
            message.what = what;
            activity.getHandler().sendMessage(message);
            // The success test is repeated so the title update follows the load message in the
            // handler's queue.
            if((code.intValue() & 0x11000000) == 0x1000000)
            {
                Bundle titleBundle = new Bundle();
                String title;
                if(StringUtils.isBlank(section))
                    title = feed.getTitle();
                else
                    title = section;
                titleBundle.putString("text", title);
                Message titleMessage = new Message();
                titleMessage.setData(titleBundle);
                titleMessage.what = 10099;
                activity.getHandler().sendMessage(titleMessage);
            }
        }
    }

    /**
     * The section view id is fixed to R.id.slider rather than taken from a parameter.
     */
    public FeedLoadCallback(BaseActivity activity, String url, String section, int viewId, int successWhat, int errorWhat, boolean resetOnError)
    {
        cancelled = false;
        this.activity = activity;
        this.section = section;
        this.url = url;
        this.viewId = viewId;
        sectionViewId = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        this.resetOnError = resetOnError;
    }

    /**
     * Only sets a flag; a load already running is not stopped.
     */
    public final void cancel()
    {
        cancelled = true;
    }

    @Override
    public final void onMessage(String text)
    {
        if(!cancelled)
        {
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            Message message = new Message();
            message.setData(bundle);
            message.what = 10099;
            activity.getHandler().sendMessage(message);
        }
    }

    /**
     * The "Error" status text goes through onMessage and is dropped after cancel, but the error
     * message built below is sent regardless of cancel. The code is unboxed, so a null code
     * throws.
     */
    @Override
    public final void onError(Exception exception, Integer code)
    {
        onMessage("Error");
        ErrorReporter.report(exception);
        Message message = new Message();
        message.what = errorWhat;
        Bundle bundle = new Bundle();
        bundle.putString("text", ResultMessages.getMessage(activity, code.intValue()));
        bundle.putInt("result", code.intValue());
        message.setData(bundle);
        activity.getHandler().sendMessage(message);
    }
}
