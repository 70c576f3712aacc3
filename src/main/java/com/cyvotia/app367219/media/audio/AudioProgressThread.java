/*
 * Sends each progress fraction from MediaProgressThread to the service's registered remote
 * callback. A failure in that call goes to the service's reportError instead of the polling loop.
 */
package com.cyvotia.app367219.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app367219.media.MediaProgressThread;

final class AudioProgressThread extends MediaProgressThread {
	
	private AudioServiceBinder binder;
	AudioProgressThread(AudioServiceBinder binder, MediaPlayer player){
		super(player);
		this.binder = binder;
	}
	
	@Override
	public final void onProgress(float percentage){
    	if(binder.service.listener != null){
    		try {
				binder.service.listener.onProgress(percentage);
			} catch (Exception e) {
				binder.service.reportError(e);
			}
    	}
	}
}
