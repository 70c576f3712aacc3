/*
 * Broadcast receiver that records airplane-mode status in the shared connectivity module on each
 * broadcast it receives. The intent's contents are not read; the state comes only from the
 * airplane-mode check.
 */
package com.cyvotia.app367219.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.module.ConnectivityModule;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.module.NetworkState;
import com.cyvotia.app367219.util.ResponseUtil;

public class ConnectivityReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityModule module = SystemManager
        .getInstance().getConnectivityModule();
    if (ResponseUtil.isAirplaneModeOn(context)) {
      LoggerModule.getLogger().info("Airplane mode on");
      module.setState(NetworkState.AIRPLANE_MODE);
    } else {
      // Any case other than airplane mode is recorded as CONNECTED, without checking whether a
      // network is actually available.
      module.setState(NetworkState.CONNECTED);
    }
  }
}
