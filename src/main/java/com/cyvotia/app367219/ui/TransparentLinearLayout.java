/*
 * Linear layout that reads a background alpha from styled attributes and applies it to the
 * background before its children are drawn.
 */
package com.cyvotia.app367219.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app367219.Styleable;

public class TransparentLinearLayout extends LinearLayout {

	/**
	 * 0 is fully transparent and 255 is opaque, the default when the attribute is absent.
	 */
	private int alpha = 255;

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ATTRS);
		// first styled attribute holds the background transparency
		alpha = a.getInteger(0, 255);
		a.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		getBackground().setAlpha(alpha);
		super.dispatchDraw(canvas);
	}

}
