/*
 * Timer task that runs on the timer's thread and posts a TimerUpdateRunnable to the video
 * activity's UI thread, because Android views may only be changed there.
 */
package com.cyvotia.app367219.activity;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

	final VideoViewActivityNew activity;
	
	ProgressTimerTask(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new TimerUpdateRunnable(this));
	}

}
