/*
 * Runnable that ProgressTimerTask posts to the UI thread; it hides the video activity's controls
 * through VideoViewActivityNew.hideControls.
 */
package com.cyvotia.app367219.activity;

final class TimerUpdateRunnable implements Runnable {

	private ProgressTimerTask task;
	
	TimerUpdateRunnable(ProgressTimerTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		VideoViewActivityNew.hideControls(task.activity);
	}

}
