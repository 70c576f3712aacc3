/*
 * Play-button listener for the audio bar; it resumes the activity's AudioClient, but only while
 * the player bar is showing.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

/**
 * Handles the play button.
 */
final class AudioPlayClickListener implements View.OnClickListener
{
    private WebViewActivity activity;

    AudioPlayClickListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (activity.audioPlaying)
        {
            activity.audioPlayer.play();
        }
    }
}
