/*
 * Data-load callback for the splash screen: the first success marks loaded and sends message 10001
 * to the activity's handler, and errors are only reported. It locks on itself, as
 * SplashTimerThread does, so at most one of the two moves the splash along.
 */
package com.cyvotia.app367219.activity;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.callback.TaskCallback;

final class SplashLoadListener implements TaskCallback
{
    private SplashActivity activity;
    boolean loaded;

    SplashLoadListener(SplashActivity splashActivity)
    {
        activity = splashActivity;
        loaded = false;
    }

    @Override
    public final synchronized void onSuccess(Object data, Integer serial)
    {
        if (!loaded)
        {
            loaded = true;
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public final void onProgress(Object data, Integer serial)
    {
    }

    @Override
    public final void onMessage(String message)
    {
    }

    @Override
    public final void onError(Exception e, Integer serial)
    {
        ErrorReporter.report(e);
    }
}
