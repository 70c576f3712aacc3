/*
 * Wraps the activity's ViewFlipper so that a view id switches which child is shown. It also maps
 * section type names to view ids. initialize returns false when the context is not an Activity or
 * the flipper is missing, so a later start retries.
 */
package com.cyvotia.app367219.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewSwitcherModule extends AppModule
{
  /**
   * Maps section type names to view ids. For example, "html" gives -100, "message" gives -101 and
   * "rss" gives the feed view.
   */
  private static final Map viewIds = new TreeMap();

  static { viewIds.put("album", Integer.valueOf(R.id.albumview));
    viewIds.put("rss", Integer.valueOf(R.id.feedview));
    viewIds.put("message", Integer.valueOf(-101));
    viewIds.put("html", Integer.valueOf(-100));
  }
    private Activity activity;
    private ViewFlipper flipper;

    @Override
    protected final boolean initialize(Context context)
    {
      boolean found = false;
      if ((context instanceof Activity))
      {
        this.activity = ((Activity)context);
        this.flipper = ((ViewFlipper)this.activity.findViewById(R.id.main_content_flipper));
        if (this.flipper != null)
        {
          this.flipper.setInAnimation(context, android.R.anim.fade_in);
          this.flipper.setOutAnimation(context, android.R.anim.fade_out);
        }
        if (this.flipper != null)
          found = true;
      }
      return found;
    }

    public final View showView(int viewId)
    {
      return showViewWithTag(viewId, null);
    }

    /**
     * showView passes null, so no tag is set. Otherwise the varargs array itself is stored as the
     * view's tag.
     */
    public final View showViewWithTag(int viewId, Object... tag)
    {
      // Looks the flipper up again when the activity is known but the flipper was not found at
      // initialize.
      ensureFlipper();
      ensureFlipper();
      View view = this.flipper.findViewById(viewId);
      if (tag != null)
        view.setTag(tag);
      int index = this.flipper.indexOfChild(view);
      LoggerModule.getLogger().info("Showing view " + viewId + " at index " + index);
      this.flipper.setDisplayedChild(index);
      return view;
    }

    public static int viewIdFor(String type)
    {
      // A null or unknown type falls back to the feed view. For example, "podcast" gives
      // R.id.feedview.
      return (type != null) && (viewIds.containsKey(type)) ? ((Integer)viewIds.get(type)).intValue() : R.id.feedview;
    }

    private void ensureFlipper()
    {
      if ((this.flipper == null) && (this.activity != null))
        this.flipper = ((ViewFlipper)this.activity.findViewById(R.id.main_content_flipper));
    }
}
