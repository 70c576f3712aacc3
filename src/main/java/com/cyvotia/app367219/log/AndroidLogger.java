/*
 * Logger that writes to Android's log under the tag "CyvoTia", filtered by a numeric level. Each
 * method logs only when the level is at or below its own threshold: 1 for debug, 2 for info, 3 for
 * warn and 4 for error. The level starts at 1 and reset is the only method that assigns it, so
 * with the shown code all four kinds of message are written.
 */
package com.cyvotia.app367219.log;

import android.util.Log;

public final class AndroidLogger extends Logger {
  // 1 = debug, 2 = info, 3 = warn, 4 = error
  private int level = 1;

  @Override
  public final boolean isLoggable() {
    // True only at level 1, the same threshold debug uses, so callers can skip building debug text
    // otherwise.
    return this.level <= 1;
  }

  @Override
  public final void debug(String msg) {
    if (this.level <= 1) {
      Log.d("CyvoTia", msg);
    }
  }

  @Override
  public final void error(String msg) {
    if (this.level <= 4) {
      Log.e("CyvoTia", msg);
    }
  }

  @Override
  public final void error(String msg, Throwable t) {
    if (this.level <= 4) {
      Log.e("CyvoTia", msg, t);
    }
  }

  @Override
  public final void info(String msg) {
    if (this.level <= 2) {
      Log.i("CyvoTia", msg);
    }
  }

  @Override
  public final void warn(String msg) {
    if (this.level <= 3) {
      Log.w("CyvoTia", msg);
    }
  }

  @Override
  public final void warn(String msg, Throwable t) {
    if (this.level <= 3) {
      Log.w("CyvoTia", msg, t);
    }
  }

  /**
   * Restores level 1, the lowest threshold, at which every message kind passes.
   */
  public final void reset() {
    this.level = 1;
  }
}
