/*
 * Captures the default display's metrics and the context's resources once at initialize. Both
 * getters return null before start.
 */
package com.cyvotia.app367219.module;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayModule extends AppModule
{
  private DisplayMetrics metrics;
  private Resources resources;

  @Override
  protected final boolean initialize(Context context)
  {
    this.metrics = new DisplayMetrics();
    ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(this.metrics);
    this.resources = context.getResources();
    return true;
  }

  public final DisplayMetrics getMetrics()
  {
    return this.metrics;
  }

  public final Resources getResources()
  {
    return this.resources;
  }
}
