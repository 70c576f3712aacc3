/*
 * Runnable that reports an audio failure: it hides the holder's spinner, then opens an error
 * dialog on the holder's activity with the audio error text.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.util.ErrorDialogs;

final class AudioErrorRunnable implements Runnable {
	
	private AudioPlayerCallback holder;
	
	AudioErrorRunnable(AudioPlayerCallback holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
        holder.progressBar.setVisibility(View.GONE);
        ErrorDialogs.showErrorDialog(holder.activity,
            holder.activity.getText(R.string.audio_error_message));
	}
	
}
