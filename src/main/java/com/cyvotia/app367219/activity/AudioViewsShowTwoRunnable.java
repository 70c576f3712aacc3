/*
 * Runnable that shows the holder's play button and hides its pause button, leaving the spinner and
 * the player itself unchanged.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

final class AudioViewsShowTwoRunnable implements Runnable {
	
	private AudioPlayerCallback holder;
	
	AudioViewsShowTwoRunnable(AudioPlayerCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
        holder.playButton.setVisibility(View.VISIBLE);
        holder.pauseButton.setVisibility(View.GONE);
	}
	
}
