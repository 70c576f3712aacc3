/*
 * Receives AudioClient playback events and moves them onto the UI thread of WebViewActivity. Each
 * state change (prepared, started, connected, stopped, resumed, error, completed) posts a small
 * Runnable that gets this object and toggles the spinner and the play and pause buttons held here.
 * Position and buffering fractions are instead scaled to the seek bar's range and sent as messages
 * through the activity's handler, which handleMessage applies to the seek bar. The activity's
 * seekingAudio flag, set by AudioSeekBarListener, suppresses position messages while the user
 * drags.
 */
package com.cyvotia.app367219.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.media.audio.AudioCallback;

/**
 * Wired up to the playback callbacks to sync position and controls during playback.
 */
final class AudioPlayerCallback implements AudioCallback
{
    /**
     * These fields are package-visible so the posted runnables can reach the views through this
     * callback.
     */
    final WebViewActivity activity;
    final ProgressBar progressBar;
    final ImageView playButton;
    final ImageView pauseButton;

    AudioPlayerCallback(WebViewActivity activity, ProgressBar progressBar, ImageView playButton, ImageView pauseButton)
    {
        this.activity = activity;
        this.progressBar = progressBar;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public final void onPrepared()
    {
        activity.runOnUiThread(new AudioReadyHelperRunnable(this));
    }

    @Override
    public final void onStarted()
    {
        activity.runOnUiThread(new AudioViewsHideRunnable(this));
    }

    @Override
    public final void onConnected()
    {
        activity.runOnUiThread(new AudioReadyRunnable(this));
    }

    @Override
    public final void onPosition(float p)
    {
        // Do not update our position if the user is trying to select one
        if (activity.seekingAudio == false)
        {
            // Work out our new position
            int position = (int) Math.ceil(((float) activity.audioSeekBar.getMax() * p));

            // Post it over to the UI thread as a position update
            Message msg = Message.obtain();
            // Code 10001 is the position case of WebViewActivity.handleMessage; for example, a
            // seek bar max of 100 and p = 0.423 give ceil(42.3) = 43.
            msg.what = 10001;
            msg.getData().putInt("progress", position);
            activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public final void onStopped()
    {
        activity.runOnUiThread(new AudioViewsShowRunnable(this));
    }

    @Override
    public final void onResumed()
    {
        activity.runOnUiThread(new PlaybackStartedRunnable(this));
    }

    @Override
    public final void onError(String error)
    {
        ErrorReporter.report(new Exception(error));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public final void onBuffering(float percentage)
    {
        // Work out our new position
        int position = (int) Math.ceil(((float) activity.audioSeekBar.getMax() * percentage));

        // Post it over to the UI thread as a buffering update
        Message msg = Message.obtain();
        // Code 10002 sets the secondary progress with the same scaling as onPosition, and this
        // message is sent even while the user drags the thumb.
        msg.what = 10002;
        msg.getData().putInt("progress", position);
        activity.getHandler().sendMessage(msg);
    }

    @Override
    public final void onCompleted()
    {
        activity.runOnUiThread(new AudioViewsShowTwoRunnable(this));
    }
}
