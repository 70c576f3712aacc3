package com.cyvotia.app367219.activity;

import com.cyvotia.app367219.R;

/**
 * Dismisses the buffering dialog and starts playback.
 */
final class PlaybackReadyRunnable implements Runnable
{
    private VideoProgressListener playbackActivity;

    PlaybackReadyRunnable(VideoProgressListener activity)
    {
        playbackActivity = activity;
    }

    @Override
    public final void run()
    {
        playbackActivity.listener.progressDialog.dismiss();
        playbackActivity.listener.activity.videoView.start();
        playbackActivity.listener.activity.progressThread.resumeUpdates();
        playbackActivity.listener.activity.showControls();

        playbackActivity.listener.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
