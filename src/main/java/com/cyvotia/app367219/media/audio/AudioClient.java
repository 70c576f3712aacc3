/*
 * Controls playback in AudioService from the app side. start launches and binds the service. When
 * ConnectionListener receives the binder, it stores it in remote, registers callbackBridge and
 * calls initSession. Until then the control methods have no service to reach. Each remote call
 * catches and reports its own failure, and the getters fall back to 0, false or the last start
 * URL. stop releases the player and stops the service only when nothing is playing, then unbinds,
 * so audio left playing keeps running in the service.
 */
package com.cyvotia.app367219.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioCallbackStub;
import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app367219.error.ErrorReporter;

public final class AudioClient {
    
    private Intent serviceIntent = null;
    /**
     * Package-visible so ConnectionListener can set it on connect and clear it on disconnect. Null
     * means there is no live binder.
     */
    IAudioService remote = null;
    private Context context;
    private String streamUrl;
    private String lastUrl;
    private String pageUrl;
    private String entryUrl;
    private String title;
    private boolean bound = false;
    AudioCallback listener = null;
    /**
     * Highest buffering fraction passed in by CallbackRelay. It only rises, while getBuffered asks
     * the service instead.
     */
    float bufferedPercent = 0.0f;
    private boolean connected = false;
    
    final AudioCallbackStub callbackBridge = new CallbackRelay(this);
    
    private ServiceConnection connection = new ConnectionListener(this);
    
    public final String getUrl() {
        if (remote != null) {
            try {
                return remote.getUrl();
            } catch (RemoteException e) {
                ErrorReporter.report(e);
            }
        }

        // With no binder, or after a failed remote call, the stream URL given to the last start is
        // returned.
        return lastUrl;
    }

    public final void start(Context context, String pageUrl, String title,
            String entryUrl, String streamUrl, AudioCallback callback) {
        
        this.context = context;
        this.listener = callback;
        this.streamUrl = streamUrl;
        this.pageUrl = pageUrl;
        this.title = title;
        this.lastUrl = streamUrl;
        this.entryUrl = entryUrl;
        
        serviceIntent = new Intent(context, AudioService.class);
        context.startService(serviceIntent);
        this.context = context;

        if (!(bind())) {
            if (callback != null) {
                callback.onError("Failed to bind to audio service");
            }
        } else {
            // Here connected means the bind request was accepted, not that the service has
            // connected yet. releasePlayer uses the flag so release is sent once per start.
            connected = true;
        }
    }
    
    public final float getBuffered(){
        try{
            if(remote != null){
                return remote.getBufferedPercent();
            }
        } catch(Exception e){
            ErrorReporter.report(e);
        }
        return 0;
    }
    
    public final int getDuration(){
        try{
            if(remote != null){
                return remote.getDuration();
            }
        } catch(Exception e){
            ErrorReporter.report(e);
        }
        return 0;
    }
    
    public final boolean isPlaying(){
        boolean playing = false;
        try{
            if(remote != null && remote.isPlaying()){
                playing = true;
            }
        } catch(Exception e){
            ErrorReporter.report(e);
        }
        return playing;
    }

    public final void startProgress() {
        try {
            if (remote != null) {
                remote.startProgressUpdates();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void stopProgress() {
        try{
            if(remote != null){
                remote.stopProgressUpdates();
            }
        } catch(Exception e){
            ErrorReporter.report(e);
        }
    }

	/**
	 * Unlike the getters, prepare, play, pause, seek and initSession call remote without a null
	 * check. A call made before the connection arrives therefore fails inside the try and is
	 * reported. Only prepare also passes the message to the listener.
	 */
	public final void prepare() {
		try{
			remote.prepare();
		} catch(Exception e){
			ErrorReporter.report(e);
			if(listener != null){
        		listener.onError(e.getMessage());
        	}
		}
	}
	
    public final void play() {
        try{
        	remote.play();
        } catch(Exception e){
            ErrorReporter.report(e);
        }
    }
    
    public final void releasePlayer() {
        if (connected) {
        	try{
    	        remote.release();
        	} catch(Exception e){
                ErrorReporter.report(e);
            }
            connected = false;
        }
    }

    public final void stop() {
        // The player is released and the service stopped only when playback is idle. While audio
        // plays, only the binding is dropped and the service keeps playing.
        if (!isPlaying()) {
            releasePlayer();
            context.stopService(serviceIntent);
        }
        unbindConnection();
    }

    public final void unbind() {
        unbindConnection();
    }

    public final void pause() {
        try{
            remote.pause();
        } catch(Exception e){
            ErrorReporter.report(e);
        }
    }

    public final void seek(int pos) {
        try{
            remote.seekTo(pos);
        } catch(Exception e){
            ErrorReporter.report(e);
        }
    }

    /**
     * Called by ConnectionListener after the callback is registered, so the service's getUrl and
     * notification reflect this start. The argument order matches the service's init(pageUrl,
     * streamUrl, title, entryUrl).
     */
    final void initSession() {
        try {
            remote.init(pageUrl, streamUrl, title, entryUrl);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
    
    public final boolean bind() {
        // BIND_AUTO_CREATE creates the service if needed. A false return means the system could
        // not bind, and start then reports an error.
        bound = context.bindService(serviceIntent, connection,
                Context.BIND_AUTO_CREATE);
        return bound;
    }
    
    public final void unbindConnection() {
        // The callback is removed first so the service stops calling into this client. The bound
        // flag prevents a second unbindService, which Android rejects for a connection that is not
        // registered.
        if (bound) {
            if (remote != null) {
                try {
                    remote.unregisterCallback();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            context.unbindService(connection);
            bound = false;
        }
    }
}
