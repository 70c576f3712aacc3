package com.cyvotia.app367219.activity;

/**
 * Shows the buffering percentage in the progress dialog.
 */
final class BufferingMessageRunnable implements Runnable
{
    private VideoProgressListener playbackActivity;
    private float progress;

    BufferingMessageRunnable(VideoProgressListener activity, float b)
    {
        playbackActivity = activity;
        progress = b;
    }

    @Override
    public final void run()
    {
        playbackActivity.listener.progressDialog.setMessage("Buffering... " + playbackActivity.listener.activity.numberFormat.format(progress) + "%");
    }
}
