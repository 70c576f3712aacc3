/*
 * Base for app modules. start runs initialize only while the module is not initialized, and stop
 * runs cleanup only when it is. The lifecycle hooks do nothing and isEnabled returns true unless
 * overridden.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class AppModule
  implements Lifecycle
{
  private boolean initialized = false;

  @Override
  public void onResume(Context context)
  {
  }

  @Override
  public void onPause(Context context)
  {
  }

  @Override
  public void onShow(Context context)
  {
  }

  @Override
  public void onHide(Context context)
  {
  }

  @Override
  public boolean isEnabled()
  {
    return true;
  }

  protected abstract boolean initialize(Context context)
    throws InstantiationException, IllegalAccessException, ClassNotFoundException, IOException, JSONException;

  protected void cleanup(Context context)
    throws IOException
  {
  }

  @Override
  public final void start(Context context)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException
  {
    if (!this.initialized)
      this.initialized = initialize(context);
  }

  @Override
  public final void stop(Context context)
    throws IOException
  {
    if (this.initialized)
    {
      // Cleared before cleanup runs, so a cleanup that throws still leaves the module stopped.
      this.initialized = false;
      cleanup(context);
    }
  }
}
