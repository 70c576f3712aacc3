/*
 * Playback callback for the video screen that acts on only two events: on connection it pauses
 * audio that is playing, and it forwards error text to ErrorReporter; every other event is
 * ignored.
 */
package com.cyvotia.app367219.activity;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.media.audio.AudioCallback;

/**
 * Connects the video screen to the audio service only to pause any audio still playing in the
 * background, so it does not play over the video.
 */
final class AudioPlayerListener implements AudioCallback {

	private VideoViewActivityNew activity;

	AudioPlayerListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onConnected() {
		// Checked first so pause is sent only when something is playing; audioPlayer is the
		// activity's field, read at the moment the connection is made.
		if (activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.pause();
		}
	}

	@Override
	public final void onError(String error) {
		// The error text is wrapped in a new Exception, because report takes an exception and not
		// a string.
		ErrorReporter.report(new Exception(error));
	}

	@Override
	public final void onStarted() {
		// Do nothing
	}

	@Override
	public final void onCompleted() {
		// Do nothing
	}

	@Override
	public final void onStopped() {
		// Do nothing
	}

	@Override
	public final void onResumed() {
		// Do nothing
	}

	@Override
	public final void onPrepared() {
		// Do nothing
	}

	@Override
	public final void onBuffering(float percentage) {
		// Do nothing
	}

	@Override
	public final void onPosition(float percentage) {
		// Do nothing
	}
}
