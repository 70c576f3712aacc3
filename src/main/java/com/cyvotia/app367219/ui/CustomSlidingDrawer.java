/*
 * Sliding drawer that logs a line on every touch event it handles and otherwise keeps the default
 * drawer behaviour.
 */
package com.cyvotia.app367219.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app367219.module.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer {
	public CustomSlidingDrawer(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomSlidingDrawer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Delegates unchanged, so intercept decisions are exactly those of the base drawer.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		LoggerModule.getLogger().info("CustomSlidingDrawer touched");
		return super.onTouchEvent(event);
	}
}
