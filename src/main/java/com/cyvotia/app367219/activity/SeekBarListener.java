/*
 * Lets the user seek a video by dragging the seek bar. Touching the bar always cancels the pending
 * control hide and, while playing, pauses progress updates so the thumb does not move under the
 * finger. Releasing it seeks the video, resumes updates if playing and schedules the hide again.
 */
package com.cyvotia.app367219.activity;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private VideoViewActivityNew activity;
	
	SeekBarListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.controlsVisible) {
            // The float cast avoids integer division, which would give 0. For example, progress
            // 250 of max 1000 on a 60000 ms video gives 0.25 * 60000 = 15000 ms.
            float progress = (float) seekBar.getProgress()
                    / seekBar.getMax();
            int seekTime = (int) (progress * activity.videoView.getDuration());
            activity.videoView.seekTo(seekTime);
            if (activity.videoView.isPlaying()) {
                activity.progressThread.resumeUpdates();
            }
            activity.scheduleHide();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.cancelHide();
        if (activity.controlsVisible && activity.videoView.isPlaying()) {
            activity.progressThread.pauseUpdates();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Do nothing
    }

}
