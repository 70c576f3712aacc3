/*
 * Runnable that gives the holder's audio bar its playing look: spinner and play button hidden,
 * pause button shown. It does not touch the player itself.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

final class AudioViewsHideRunnable implements Runnable {
	
	private AudioPlayerCallback holder;
	
	AudioViewsHideRunnable(AudioPlayerCallback holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		holder.progressBar.setVisibility(View.GONE);
		holder.playButton.setVisibility(View.GONE);
		holder.pauseButton.setVisibility(View.VISIBLE);
	}

}
