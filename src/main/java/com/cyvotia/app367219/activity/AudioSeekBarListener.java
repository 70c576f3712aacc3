/*
 * Lets the user drag the audio seek bar to a new position. Touch start raises seekingAudio so
 * AudioPlayerCallback stops moving the thumb; touch release turns the thumb into a time, seeks the
 * AudioClient and clears the flag.
 */
package com.cyvotia.app367219.activity;

import android.widget.SeekBar;

import com.cyvotia.app367219.module.LoggerModule;

/**
 * Handles progress seek events from the seek bar.
 */
final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private WebViewActivity activity;

    AudioSeekBarListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        if (activity.audioPlaying)
        {
            LoggerModule.getLogger().info("Seek bar is at " + seekBar.getProgress());

            // getBuffered is compared as a percentage: progress 60 of max 100 gives 0.6, and with
            // 40 buffered the target drops to 0.4, so a duration of 200000 seeks to 80000.
            float seekAmt = (float) seekBar.getProgress() / (float) seekBar.getMax();

            int seekPoint = 0;

            // Don't seek past what has been buffered
            if (((int) (seekAmt * 100)) > activity.audioPlayer.getBuffered())
            {
                seekAmt = activity.audioPlayer.getBuffered() / 100.0f;
            }

            seekPoint = (((int) (seekAmt * activity.audioPlayer.getDuration())));
            LoggerModule.getLogger().info("MediaPlayer seeking to " + seekPoint);

            activity.audioPlayer.seek(seekPoint);
            activity.seekingAudio = false;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        if (activity.audioPlaying)
        {
            activity.seekingAudio = true;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Do nothing
    }
}
