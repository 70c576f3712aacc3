/*
 * Task callback that, on success, launches the stored intent and closes FeedLaunchActivity without
 * a transition. Progress and messages are ignored, and an error is only reported, so in that case
 * the intent is never started.
 */
package com.cyvotia.app367219.activity;

import android.content.Intent;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.callback.TaskCallback;

/**
 * Starts the given intent once the task succeeds.
 */
final class FeedLaunchListener implements TaskCallback
{
    /**
     * The activity being managed.
     */
    private FeedLaunchActivity activity;

    /**
     * Intent started on success.
     */
    private Intent intent;

    FeedLaunchListener(FeedLaunchActivity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onSuccess(Object data, Integer serial)
    {
        activity.startActivity(intent);
        activity.finish();
        // Zero animations suppress the transition; the call comes after startActivity and finish
        // so that it applies to this switch.
        activity.overridePendingTransition(0, 0);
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
