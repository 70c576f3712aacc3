/*
 * Ends buffering for the video screen: it dismisses the dialog, starts the video view, resumes the
 * progress thread's updates, shows the controls and switches the play button to the pause icon.
 */
package com.cyvotia.app367219.activity;

import com.cyvotia.app367219.R;

/**
 * Dismisses the buffering dialog and starts playback.
 */
final class PlaybackReadyRunnable implements Runnable
{
    private VideoProgressListener progressListener;

    PlaybackReadyRunnable(VideoProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    @Override
    public final void run()
    {
        progressListener.listener.progressDialog.dismiss();
        progressListener.listener.activity.videoView.start();
        progressListener.listener.activity.progressThread.resumeUpdates();
        progressListener.listener.activity.showControls();

        progressListener.listener.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
