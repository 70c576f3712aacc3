package com.cyvotia.app367219.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoViewActivityNew activity;
	
	final SeekBar seekBar;
	
	final ProgressDialog progressDialog;
	
	VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog progressDialog) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.progressDialog = progressDialog;
	}
	
    @Override
    public final void onPrepared(MediaPlayer mp) {
    	// Every prepare callback stops the previous progress thread, then builds and starts a new
    	// one, so progressThread always refers to the only live one.
    	if (activity.progressThread != null) activity.progressThread.stopUpdates();
    	activity.progressThread = new VideoProgressListener(this, activity.videoView);
        activity.progressThread.start();
    }

}
