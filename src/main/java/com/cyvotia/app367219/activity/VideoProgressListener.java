package com.cyvotia.app367219.activity;

import android.widget.VideoView;

import com.cyvotia.app367219.media.video.VideoProgressThread;
import com.cyvotia.app367219.module.LoggerModule;

/**
 * Moves the seek bar as the video plays and reports buffering through the activity's UI thread.
 */
final class VideoProgressListener extends VideoProgressThread {

	final VideoPreparedListener listener;

	VideoProgressListener(VideoPreparedListener listener, VideoView videoView) {
		super(videoView);
		this.listener = listener;
	}

	@Override
	public final void onProgress(float percent) {
		// The seek bar maximum is multiplied by a fraction: 0.25 with a maximum of 1000 gives 250.
		int progress = (int) (listener.seekBar.getMax() * percent);
		listener.seekBar.setProgress(progress);
	}

	@Override
	public final void onBufferUpdate(float buffer) {
		LoggerModule.getLogger().debug("Video buffer at " + buffer);

		// Playback counts as ready, before prepared is set, when no buffer percent is configured
		// or more than the configured percent is buffered.
		if (!listener.activity.prepared
				&& (listener.activity.bufferPercent <= 0 || buffer > listener.activity.bufferPercent)) {
			VideoViewActivityNew.markPrepared(listener.activity);
			listener.activity.runOnUiThread(new PlaybackReadyRunnable(this));

		} else {
			// Buffering progress scaled to the configured threshold
			float bufferPercent = (buffer / listener.activity.bufferPercent) * 100;
			// For example, a buffer of 5 with a threshold of 10 gives 50, and the message reaches 100
			// at the threshold.
			listener.activity.runOnUiThread(new BufferingMessageRunnable(this,
					bufferPercent));
		}

		// Here the buffer is read as 0 to 100: 40 with a maximum of 1000 gives 400.
		int progress = (int) (listener.seekBar.getMax() * (buffer / 100));
		listener.seekBar.setSecondaryProgress(progress);
	}

}
