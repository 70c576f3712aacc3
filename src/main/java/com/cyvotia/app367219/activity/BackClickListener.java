/*
 * Click listener that acts like the back key, but only while the video activity's controls are
 * visible; taps while they are hidden are ignored.
 */
package com.cyvotia.app367219.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private VideoViewActivityNew activity;
	
	BackClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }

}
