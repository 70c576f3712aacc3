/*
 * Pause-button listener for the audio bar that pauses the activity's AudioClient.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

/**
 * Handles the pause button.
 */
final class AudioPauseClickListener implements View.OnClickListener
{
    private WebViewActivity activity;

    AudioPauseClickListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Ignored unless the player bar is showing, as marked by audioPlaying.
        if (activity.audioPlaying)
        {
            activity.audioPlayer.pause();
        }
    }
}
