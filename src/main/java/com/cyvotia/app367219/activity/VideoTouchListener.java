/*
 * Touch listener that, on each finger-down on the video, shows the controls and schedules them to
 * hide again. Returning false leaves the event unconsumed, so other touch handling on the view
 * still runs.
 */
package com.cyvotia.app367219.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

	
	private VideoViewActivityNew activity;
	
	VideoTouchListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        return false;
    }

}
