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
        playbackActivity.listener.dialog.dismiss();
        playbackActivity.listener.player.videoView.start();
        playbackActivity.listener.player.startProgressUpdates();
        playbackActivity.listener.player.showControls();

        playbackActivity.listener.player.pauseButton.setImageResource(R.drawable.pause_icon);
    }
}
