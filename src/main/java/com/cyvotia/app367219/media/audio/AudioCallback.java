/*
 * Client-side listener for audio playback events. CallbackRelay calls it for service events, and
 * AudioClient.start reports a failed bind through onError.
 */
package com.cyvotia.app367219.media.audio;

public abstract interface AudioCallback {
	abstract public void onStarted();
	abstract public void onCompleted();
	abstract public void onStopped();
	abstract public void onResumed();
	abstract public void onPrepared();
	abstract public void onBuffering(float percentage);
	abstract public void onPosition(float percentage);
	abstract public void onError(String error);
	abstract public void onConnected();
}
