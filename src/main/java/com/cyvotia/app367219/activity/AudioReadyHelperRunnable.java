/*
 * Runnable that switches the holder's audio bar to its playing state, hiding the spinner and play
 * button and showing pause, then starts playback on the activity's audio player.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

final class AudioReadyHelperRunnable implements Runnable {
	
	private AudioPlayerCallback holder;
	
	AudioReadyHelperRunnable(AudioPlayerCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.VISIBLE);
        holder.activity.audioPlayer.play();
	}
	
}
