/*
 * Animation listener that makes the stored view visible as soon as the animation starts. The end
 * and repeat callbacks do nothing, so the view stays visible after the animation finishes.
 */
package com.cyvotia.app367219.activity;

import android.view.View;
import android.view.animation.Animation;

final class AnimationStartListener implements Animation.AnimationListener {
    
	private VideoViewActivityNew activity;
	
    private View view;
    
    AnimationStartListener(VideoViewActivityNew activity, View view) {
    	this.activity = activity;
    	this.view = view;
    }
    @Override
    public final void onAnimationEnd(Animation animation) {
        // Do nothing            
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do nothing        
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

}
