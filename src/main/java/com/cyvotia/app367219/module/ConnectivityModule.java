/*
 * Holds the network state. It is set from airplane mode at initialize and may be changed later
 * through setState.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.util.ResponseUtil;

public final class ConnectivityModule extends AppModule
{
  /**
   * CONNECTED until initialize has run.
   */
  private NetworkState state = NetworkState.CONNECTED;

  @Override
  protected final boolean initialize(Context context)
  {
    if (ResponseUtil.isAirplaneModeOn(context))
      this.state = NetworkState.AIRPLANE_MODE;
    else
      this.state = NetworkState.CONNECTED;
    return true;
  }

  public final NetworkState getState()
  {
    return this.state;
  }

  public final void setState(NetworkState state)
  {
    this.state = state;
  }
}
