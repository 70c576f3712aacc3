/*
 * Runs on the UI thread when AudioPlayerCallback hears that playback has resumed; it hides the
 * spinner and play button and shows the pause button, so only one transport button is visible.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

/**
 * Handles when playback has started.
 */
final class PlaybackStartedRunnable implements Runnable
{
    /**
     * Our UI actors
     */
    private AudioPlayerCallback callback;

    PlaybackStartedRunnable(AudioPlayerCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.progressBar.setVisibility(View.GONE);
        callback.playButton.setVisibility(View.GONE);
        callback.pauseButton.setVisibility(View.VISIBLE);
    }
}
