package com.cyvotia.app367219.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app367219.media.MediaProgressThread;

/**
 * Sends position changes to whichever listener the service holds at each tick.
 */
final class AudioProgressThread extends MediaProgressThread {
	
	private AudioServiceBinder service;
	AudioProgressThread(AudioServiceBinder service, MediaPlayer player){
		super(player);
		this.service = service;
	}
	
	@Override
	public final void onProgress(float percentage){
    	if(service.service.listener != null){
    		try {
				service.service.listener.onProgress(percentage);
			} catch (Exception e) {
				// reportError also tries to pass the message to the listener, so a failing
				// callback is reported twice at most.
				service.service.reportError(e);
			}
    	}
	}
}
