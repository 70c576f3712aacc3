/*
 * Commands and queries a client sends to the playback service: init takes the page, stream and
 * entry urls and a title, the others drive or report playback, and registerCallback sets the
 * single IAudioCallback that receives its events.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Playback controls of the audio service, as its clients see them. The service runs in the app's
 * own process, so calls go straight to the service's binder.
 */
public interface IAudioService extends IInterface {
	void init(String pageUrl, String streamUrl, String title, String entryUrl) throws RemoteException;
	String getUrl() throws RemoteException;
	void seekTo(int pos) throws RemoteException;
	int getDuration() throws RemoteException;
	/**
	 * On the 0 to 100 scale.
	 */
	float getBufferedPercent() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	void prepare() throws RemoteException;
	void startProgressUpdates() throws RemoteException;
	void stopProgressUpdates() throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void resume() throws RemoteException;
	void release() throws RemoteException;
	/**
	 * Only one callback is held; a new one replaces the old.
	 */
	void registerCallback(IAudioCallback callback) throws RemoteException;
	void unregisterCallback() throws RemoteException;
}
