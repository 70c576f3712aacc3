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
    	// Every prepare callback builds and starts a new progress thread, and videoPlayer always
    	// refers to the latest one.
    	activity.videoPlayer = new VideoProgressListener(this, activity.videoView);
        activity.videoPlayer.start();
    }

}
