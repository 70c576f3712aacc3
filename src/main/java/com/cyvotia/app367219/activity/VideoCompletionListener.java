/*
 * When the video finishes, rewinds it to the start and shows the play icon. The player then
 * reports not playing, so the next play tap starts again from the beginning.
 */
package com.cyvotia.app367219.activity;

import android.media.MediaPlayer;

import com.cyvotia.app367219.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	private VideoViewActivityNew activity;

	VideoCompletionListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onCompletion(MediaPlayer player) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }

}
