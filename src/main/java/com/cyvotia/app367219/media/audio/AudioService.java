/*
 * Android service that owns the MediaPlayer and forwards its events to a single remote callback.
 * Its package-visible fields are state that AudioServiceBinder reads and writes directly: the
 * player, the progress thread, the stream and notification details, and the buffering level.
 * Player listener methods relay only when a callback is registered, and a failed remote call goes
 * through reportError. Destroying the service releases the player and removes the playback
 * notification.
 */
package com.cyvotia.app367219.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.aidl.IAudioCallback;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.media.MediaProgressThread;
import com.cyvotia.app367219.module.LoggerModule;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    MediaPlayer player = null;
    MediaProgressThread progressThread = null;
    
	String streamUrl;		//url of the media stream
	String lastUrl;			//the url that was played last
	String pageUrl;			//url of the feed being played (used in the notification)
	String entryUrl;		//url of the entry being played (also used in the notification)
	String title;
	
	/**
	 * Only one callback is held. registerCallback replaces it and unregisterCallback clears it.
	 */
	IAudioCallback listener;
	private final AudioServiceStub binder = new AudioServiceBinder(this);
	NotificationManager notificationManager;
	/**
	 * The string resource id doubles as the notification id, so every notify and cancel addresses
	 * the same single notification.
	 */
	int notificationId = R.string.audio_service_started;
	float bufferedPercent = 0.0f;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LoggerModule.getLogger().info("MediaPlayerService onStartCommand");
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		LoggerModule.getLogger().info("MediaPlayerService onDestroy");
		if(this.player != null){
			 try {
				 this.player.release();
			 } catch (Exception e) {
				 this.reportError(e);
			 }
		}
		cancelNotification();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(listener != null){
			try {
				listener.onPrepared();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only rising values are forwarded. Example: updates of 40 then 35 send 0.4 once. prepare
		// and release reset bufferedPercent to 0, so a new stream reports from the start.
		if(listener != null && bufferedPercent < percent){
			try {
				bufferedPercent = percent;
				listener.onBufferingUpdate((float)percent / 100f);
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(listener != null){
			try {
				listener.onSeekComplete();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(listener != null){
			try {
				listener.onCompletion();
			} catch (RemoteException e) {
				reportError(e);
			}
		}
	}
	
	/**
	 * If telling the callback fails as well, that second error is only reported and not passed on,
	 * so reporting cannot loop.
	 */
	final void reportError(Exception e){
		ErrorReporter.report(e);
		if(listener != null){
			try {
				listener.onError(e.getMessage());
			} catch (RemoteException e1) {
				ErrorReporter.report(e1);
			}
		}
	}

	final void cancelNotification() {
		notificationManager.cancel(notificationId);
	}
}
