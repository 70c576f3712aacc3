/*
 * Receives the service's remote callbacks in the client process and maps them onto the client's
 * AudioCallback. Paused becomes onStopped, completion becomes onCompleted and progress becomes
 * onPosition. Seek completion and release are dropped. Each call reads client.listener when it
 * arrives, so a listener set by a later start gets the events.
 */
package com.cyvotia.app367219.media.audio;

import com.cyvotia.aidl.AudioCallbackStub;

final class CallbackRelay extends AudioCallbackStub {
	
	private AudioClient client;
	CallbackRelay(AudioClient client){
        this.client = client;
	}
	
	@Override
	public final void onPlaybackStarted() {
		if(client.listener != null){
			client.listener.onStarted();
    	}
	}
	
	@Override
	public final void onSeekComplete() {
		//don't care
	}
	
	@Override
	public final void onResumed() {
		if(client.listener != null){
    		client.listener.onResumed();
    	}
	}
	
	@Override
	public final void onReleased() {
	}
	
	@Override
	public final void onProgress(float percentage) {
		if (client.listener != null) {
            client.listener.onPosition(percentage);
        }
	}
    
	@Override
	public final void onPrepared() {
        if(client.listener != null){
            client.listener.onPrepared();
        }
    }
	
	@Override
	public final void onPaused() {
		if(client.listener != null){
			client.listener.onStopped();
		}
	}
	
	@Override
	public final void onError(String error) {
        if(client.listener != null){
            client.listener.onError(error);
        }
	}
	
	@Override
	public final void onCompletion() {
		if(client.listener != null){
    		client.listener.onCompleted();
    	}
	}

	@Override
	public final void onBufferingUpdate(float percentage) {
		// Keeps client.bufferedPercent at the highest fraction seen, but still passes every value,
		// even a lower one, to the listener.
		if(percentage > client.bufferedPercent){
			client.bufferedPercent = percentage;
		}
		if(client.listener != null){
    		client.listener.onBuffering(percentage);
    	}
	}
}
