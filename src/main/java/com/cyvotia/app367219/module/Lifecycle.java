/*
 * The contract each app module follows. start and stop bracket its working life, resume/pause and
 * show/hide are event hooks, and isEnabled reports an enabled flag.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Lifecycle
{
  void start(Context context)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

  void stop(Context context)
    throws IOException;

  void onResume(Context context);

  void onPause(Context context);

  void onShow(Context context);

  void onHide(Context context);

  boolean isEnabled();
}
