/*
 * Remote interface of AudioService, acting directly on the service's fields. A session runs init
 * to store URLs and title, then prepare to build a fresh MediaPlayer and begin asynchronous
 * preparation. play then starts playback, posts a notification and starts the progress thread.
 * prepare releases any existing player before creating one. Several getters and play call prepare
 * again after a player error, rebuilding from streamUrl. release stops the progress thread, so the
 * player and its thread are dropped together.
 */
package com.cyvotia.app367219.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.activity.FeedLaunchActivity;
import com.cyvotia.app367219.activity.MainActivity;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.util.StringUtils;

/**
 * Binder exposing the audio service's playback controls to its clients.
 */
final class AudioServiceBinder extends AudioServiceStub {
	
	final AudioService service;
	
	AudioServiceBinder(AudioService service){
		this.service = service;
	}
	
	@Override
	public final void init(String pageUrl, String streamUrl, String title, String entryUrl) {
		try{
			LoggerModule.getLogger().info("MediaPlayerService init for " + entryUrl);
			//remember the previous stream
			if(!StringUtils.isBlank(service.streamUrl)){
				service.lastUrl = service.streamUrl;
			}
			
			//configure for playback
			service.streamUrl = streamUrl;
			service.pageUrl = pageUrl;
			service.entryUrl = entryUrl;
			service.title = title;
		} catch(Exception e){
			service.reportError(e);
		}
	}
	
	@Override
	public final String getUrl() {
		// Example: after init with stream A, play, then init with stream B, lastUrl is A, so A is
		// returned until B is played.
		return StringUtils.isBlank(service.lastUrl) ? service.streamUrl : service.lastUrl;
	}
	
	@Override
	public final void seekTo(int pos) {
		try{
			if(service.player != null){
				service.player.seekTo(pos);
			}
		} catch(Exception e){
			// The player is rebuilt from streamUrl before the error reaches the callback. The seek
			// itself is not retried.
			prepare();
			service.reportError(e);
		}
	}

	@Override
	public final int getDuration() {
		int duration = 0;
		if(service.player != null){
			try{
				duration = service.player.getDuration();
			} catch(IllegalStateException e){
				// A player that rejects getDuration in its current state is rebuilt, and 0 is
				// returned.
				prepare();
			}
		}
		return duration;
	}
	
	@Override
	public final float getBufferedPercent() {
		return service.bufferedPercent;
	}

	@Override
	public final boolean isPlaying() {
		boolean isPlaying = false;
		try{
			if(service.player != null && service.player.isPlaying()){
				isPlaying = true;
			}
		} catch(IllegalStateException e){
			prepare();
		}
		
		return isPlaying;
	}
	
	@Override
	public final void prepare(){
		try{
			if(service.player != null){
				// release also stops the progress thread and sends onReleased before the new
				// player is made.
				release();
			}
			service.bufferedPercent = 0f;
			service.player = new MediaPlayer();
            service.player.setOnPreparedListener(service);
            service.player.setOnBufferingUpdateListener(service);
            service.player.setOnSeekCompleteListener(service);
            service.player.setOnCompletionListener(service);
            Uri uri = Uri.parse(service.streamUrl);
            service.player.setDataSource(service, uri);
            // prepareAsync returns at once. The service's onPrepared relays readiness to the
            // client, which can then call play.
            service.player.prepareAsync();
		} catch(Exception e){
			service.reportError(e);
		}
	}

	@Override
	public final void startProgressUpdates() {
		// startProgressThread does nothing when a running thread already exists or there is no
		// player.
		startProgressThread();
	}

	@Override
	public final void stopProgressUpdates() {
		if(service.progressThread != null){
			service.progressThread.stopUpdates();
			// The stopped thread is dropped so the next start builds a new one, since a Java
			// Thread can be started only once.
			service.progressThread = null;
		}
	}
	@Override
	public final void play(){
		try{
			if(service.player != null){
				service.player.start();
				// Any earlier notification is removed before the new one is posted under the same
				// id.
				service.cancelNotification();
				
				//add this track to the media notification manager
				CharSequence text = service.getText(R.string.audio_service_started);
				Notification notification = new Notification(
				    android.R.drawable.ic_media_play,
				    text,
				    System.currentTimeMillis());
				
				//create the intent to show up when we select the notification
				Intent notificationIntent;
				// With an entry URL, tapping the notification opens FeedLaunchActivity with the
				// page and entry URLs as extras. Otherwise it opens MainActivity.
				if(!StringUtils.isBlank(service.entryUrl)){
				    notificationIntent = new Intent(service, FeedLaunchActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("url", service.pageUrl);
					bundle.putString("entry_url",service.entryUrl);
				    
				    LoggerModule.getLogger().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
				    notificationIntent.putExtras(bundle);
				} else {
					notificationIntent = new Intent(service, MainActivity.class);
				}
			    
				PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
				        notificationIntent, 268500992);

				//display the notification
				notification.setLatestEventInfo(service, service.title,
				        service.getText(R.string.audio_service_hint), contentIntent);
			    service.notificationManager.notify(service.notificationId, notification);

			    if(service.listener != null){
			    	service.listener.onPlaybackStarted();
			    }
			    
			    // lastUrl changes only after start succeeds, so getUrl reports the stream actually
			    // played.
			    service.lastUrl = service.streamUrl;
			    
			    startProgressThread();
			}
		} catch(Exception e){
			service.reportError(e);
			// The error is reported first, then the player is rebuilt. The new player is only
			// preparing, so play must be called again.
			prepare();
		}
	}
	
	private final void startProgressThread(){
		// A new thread is built when none exists or the last one stopped itself, for example after
		// an IllegalStateException. It polls the player current at creation.
		if((service.progressThread == null 
		|| !service.progressThread.isRunning())
		&& service.player != null){
			service.progressThread = new AudioProgressThread(this ,service.player);
		    service.progressThread.start();
		}
	}
	
	@Override
	public final void pause() {
		try{
			if(service.player != null){
				service.player.pause();
				service.cancelNotification();
				if(service.listener != null){
					service.listener.onPaused();
				}
			}
		} catch(Exception e){
			service.reportError(e);
		}
	}
	/**
	 * Repeats play's start and notification steps but reports onResumed. It does not update
	 * lastUrl or start the progress thread, and it catches no exceptions.
	 */
	@Override
	public final void resume() throws RemoteException {
		if(service.player != null){
			service.player.start();
			service.cancelNotification();
			
			//add this track to the media notification manager
			CharSequence text = service.getText(R.string.audio_service_started);
			Notification notification = new Notification(
			    android.R.drawable.ic_media_play,
			    text,
			    System.currentTimeMillis());
			
			//create the intent to show up when we select the notification
			Intent notificationIntent;
			if(!StringUtils.isBlank(service.entryUrl)){
			    notificationIntent = new Intent(service, FeedLaunchActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("url", service.pageUrl);
				bundle.putString("entry_url",service.entryUrl);
			    
			    LoggerModule.getLogger().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
			    notificationIntent.putExtras(bundle);
			} else {
				notificationIntent = new Intent(service, MainActivity.class);
			}
		    
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
			        notificationIntent, 268500992);

			//display the notification
			notification.setLatestEventInfo(service, service.title,
			        service.getText(R.string.audio_service_hint), contentIntent);
		    service.notificationManager.notify(service.notificationId, notification);

		    if(service.listener != null){
		    	service.listener.onResumed();
		    }
		}
	}

	@Override
	public final void release() {
		try{
			if(service.player != null){
				service.player.release();
				// Nulling the player right after release makes every other method's null check
				// treat the service as having no player.
				service.player = null;
				service.cancelNotification();
				if(service.listener!= null){
					service.listener.onReleased();
				}
				if(service.progressThread != null){
					service.progressThread.stopUpdates();
					service.progressThread = null;
				}
			}
			// Reset even when no player existed, so buffering always restarts from 0.
			service.bufferedPercent = 0f;
		} catch(Exception e){
			service.reportError(e);
		}
	}
	
	@Override
	public final void registerCallback(IAudioCallback listener){
		service.listener = listener;
	}
	
	@Override
	public final void unregisterCallback(){
		service.listener = null;
	}
}
