/*
 * Close-button listener for the WebViewActivity audio bar; it slides the player away through
 * hideAudioPlayer.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

/**
 * Handles the close button, hiding the audio player.
 */
final class AudioCloseClickListener implements View.OnClickListener
{
    private WebViewActivity activity;

    AudioCloseClickListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Clicks after the bar is already hidden, or before it was ever shown, are ignored.
        if (activity.audioPlaying)
        {
            activity.hideAudioPlayer();
        }
    }
}
