package com.cyvotia.app367219.activity;

import android.view.View;

final class AudioReadyRunnable implements Runnable {
	
	private AudioPlayerCallback holder;
	
	AudioReadyRunnable(AudioPlayerCallback holder) {
		this.holder = holder;
	}
	
    @Override
    public final void run() {
        // A new link could have been loaded
        if (holder.activity.audioPlayer.isPlaying()) {
        	// When playback has not started, showing the bar and the button changes are both skipped.
        	WebViewActivity.showAudioPlayer(holder.activity);
            holder.playButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.VISIBLE);
        }
    }

}
