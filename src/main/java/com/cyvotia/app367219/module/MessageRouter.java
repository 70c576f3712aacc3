/*
 * Dispatches Android Message objects to handlers keyed by message.what, with the table built at
 * initialize. The feed adapter is shared by the loaded (10001) and refresh (10004) handlers. The
 * thumbnail adapter is shared by 10003 and 10005. A refresh therefore acts on the same adapter
 * that was loaded.
 */
package com.cyvotia.app367219.module;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.feed.FeedAdapter2;
import com.cyvotia.app367219.feed.handler.FeedErrorHandler;
import com.cyvotia.app367219.feed.handler.FeedLoadedHandler;
import com.cyvotia.app367219.feed.handler.FeedRefreshHandler;
import com.cyvotia.app367219.feed.handler.FeedToastHandler;
import com.cyvotia.app367219.feed.handler.NoConnectionHandler;
import com.cyvotia.app367219.gallery.ThumbnailFeedAdapter;
import com.cyvotia.app367219.gallery.callbacks.ViewNotifyCallback;
import com.cyvotia.app367219.image.loadcallbacks.ImageLoadErrorCallback;
import com.cyvotia.app367219.handler.ActivityMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class MessageRouter extends AppModule
{
  private Map handlers;

  @Override
  protected final boolean initialize(Context context)
  {
    this.handlers = new TreeMap();
    ImageLoadErrorCallback imageLoadErrorCallback = new ImageLoadErrorCallback(context);
    ViewNotifyCallback viewNotifyCallback = new ViewNotifyCallback(context);
    FeedAdapter2 feedAdapter = new FeedAdapter2(context, imageLoadErrorCallback);
    ThumbnailFeedAdapter thumbnailFeedAdapter = new ThumbnailFeedAdapter(context, viewNotifyCallback);
    this.handlers.put(Integer.valueOf(10001), new FeedLoadedHandler(feedAdapter, R.id.feedview));
    this.handlers.put(Integer.valueOf(10003), new FeedLoadedHandler(thumbnailFeedAdapter, R.id.albumview));
    this.handlers.put(Integer.valueOf(10004), new FeedRefreshHandler(feedAdapter));
    this.handlers.put(Integer.valueOf(10005), new FeedRefreshHandler(thumbnailFeedAdapter));
    this.handlers.put(Integer.valueOf(10006), new FeedErrorHandler());
    this.handlers.put(Integer.valueOf(10007), new FeedToastHandler());
    this.handlers.put(Integer.valueOf(10008), new NoConnectionHandler());
    return true;
  }

  /**
   * Returns false before initialize and for codes without a handler, such as 10002, so the caller
   * can handle the message itself.
   */
  public final boolean handleMessage(BaseActivity activity, Message message)
  {
    boolean handled = false;
    if (this.handlers != null)
    {
      ActivityMessageHandler handler = (ActivityMessageHandler)this.handlers.get(Integer.valueOf(message.what));
      if (handler != null)
      {
        handler.handle(activity, message);
        handled = true;
      }
    }
    return handled;
  }
}
