/*
 * Forwards every message this Handler receives to the owning BaseActivity's handleMessage, on the
 * thread whose Looper backs the handler.
 */
package com.cyvotia.app367219.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler
{
    private BaseActivity activity;

    ActivityHandler(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        activity.handleMessage(msg);
    }
}
