/*
 * Animation listener that acts only on the end event: the given view is set to GONE, so once the
 * animation finishes it is hidden and takes no space in the layout.
 */
package com.cyvotia.app367219.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once its fade-out (or slide-out) animation has ended.
 */
final class FadeOutListener implements Animation.AnimationListener {

	private Activity activity;

	private View view;

	FadeOutListener(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Hidden only at the end, so the animation is seen while it runs.
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// Do nothing
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Do nothing
	}

}
