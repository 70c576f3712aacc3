/*
 * Rewrites the progress dialog reachable through the VideoProgressListener's listener to
 * "Buffering..." followed by the percentage, formatted with that listener's activity's
 * numberFormat, and a percent sign.
 */
package com.cyvotia.app367219.activity;

/**
 * Shows the buffering percentage in the progress dialog.
 */
final class BufferingMessageRunnable implements Runnable
{
    private VideoProgressListener progressListener;
    private float progress;

    BufferingMessageRunnable(VideoProgressListener progressListener, float progress)
    {
        this.progressListener = progressListener;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        progressListener.listener.progressDialog.setMessage("Buffering... " + progressListener.listener.activity.numberFormat.format(progress) + "%");
    }
}
