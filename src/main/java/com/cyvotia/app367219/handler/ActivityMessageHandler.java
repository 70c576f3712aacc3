/*
 * Handler that processes an Android Message on behalf of a given BaseActivity.
 */
package com.cyvotia.app367219.handler;

import android.os.Message;

import com.cyvotia.app367219.activity.BaseActivity;

public interface ActivityMessageHandler {
  public void handle(BaseActivity activity, Message msg);
}
