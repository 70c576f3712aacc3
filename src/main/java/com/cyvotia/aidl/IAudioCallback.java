/*
 * Each method is one playback event: the two float events carry fractions from 0 to 1, onError
 * carries a message, and every call may throw RemoteException like any binder call.
 */
package com.cyvotia.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the audio service sends to its registered client.
 */
public interface IAudioCallback extends IInterface {
	void onPlaybackStarted() throws RemoteException;
	void onSeekComplete() throws RemoteException;
	void onResumed() throws RemoteException;
	void onReleased() throws RemoteException;
	/**
	 * Position as a 0 to 1 fraction of the duration.
	 */
	void onProgress(float percentage) throws RemoteException;
	void onPrepared() throws RemoteException;
	void onPaused() throws RemoteException;
	void onError(String error) throws RemoteException;
	void onCompletion() throws RemoteException;
	/**
	 * Buffer level as a 0 to 1 fraction.
	 */
	void onBufferingUpdate(float percentage) throws RemoteException;
}
