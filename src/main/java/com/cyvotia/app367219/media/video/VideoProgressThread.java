/*
 * Polls a VideoView on a daemon thread every updateIntervalMs. It reports playback position as a
 * fraction of the duration read at construction, and the buffer percentage, each only when it
 * changed since the last poll. pauseUpdates makes the loop wait with no timeout until
 * resumeUpdates or stopUpdates notifies it. stopUpdates ends the loop at its next check.
 */
package com.cyvotia.app367219.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {

	private VideoView videoView = null;
	private int duration;
	private boolean running = false;
	private long updateIntervalMs = 500;
	private int lastPosition = -1;
	private int lastBuffer = -1;
	private boolean paused = false;
	
	public VideoProgressThread(VideoView videoView) {
		this.videoView = videoView;
		duration = videoView.getDuration();
		// Set here, not in run, so a stopUpdates made before run begins is not undone.
		running = true;
		setDaemon(true);
	}
	
	@Override
	public void run() {
		while (running) {
			if (videoView.isPlaying()) {
				int position = videoView.getCurrentPosition();
				if (lastPosition != position) {
					float progress = (float)position / (float)duration;
					onProgress(progress);
					lastPosition = position;
				}
			}
			// Buffering is polled even when the video is not playing. The 0 to 100 percentage is
			// passed unscaled, unlike the position fraction.
			int buffer = videoView.getBufferPercentage();
			if (lastBuffer != buffer) {
				onBufferUpdate(buffer);
				lastBuffer = buffer;
			}
			synchronized(this) {
				if (!running) {
					break;
				}
				try {
					if(paused){
						wait();
					} else {
						wait(updateIntervalMs);
					}
				} 
				catch (InterruptedException ex) {}
			}
		}
	}
	
	public final void pauseUpdates() {
		paused = true;
	}
	
	public synchronized final void resumeUpdates() {
		paused = false;
		notifyAll();
	}
	
	public synchronized final void stopUpdates() {
		running = false;
		notifyAll();
	}
	
	public abstract void onProgress(float percentage);
	public abstract void onBufferUpdate(float percentage);
}
