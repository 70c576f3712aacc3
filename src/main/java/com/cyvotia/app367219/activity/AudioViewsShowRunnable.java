/*
 * Runnable that gives the holder's audio bar its paused look, showing the play button and hiding
 * pause. The spinner is left as it is.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

final class AudioViewsShowRunnable implements Runnable {
	
	private AudioPlayerCallback holder;
	
	AudioViewsShowRunnable(AudioPlayerCallback holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		holder.playButton.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
	}
	
}
