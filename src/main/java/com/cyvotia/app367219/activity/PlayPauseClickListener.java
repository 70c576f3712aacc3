/*
 * Click listener that toggles video playback and swaps the button icon to show what the next tap
 * will do: play while paused, pause while playing.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

import com.cyvotia.app367219.R;

final class PlayPauseClickListener implements View.OnClickListener {
	
	private VideoViewActivityNew activity;

	PlayPauseClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
        // Taps before the video is prepared, or while the controls are hidden, are ignored.
        if (activity.controlsVisible && activity.prepared) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton
                        .setImageResource(R.drawable.play_icon);
            }
            else {
                activity.videoView.start();
                activity.playButton
                        .setImageResource(R.drawable.pause_icon);
            }
        }
    }

}
