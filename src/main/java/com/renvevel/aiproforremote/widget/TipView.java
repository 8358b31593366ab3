/*
 * Base for overlay tips that show or hide by switching between VISIBLE and GONE and that take
 * every touch that reaches them.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

abstract class TipView extends FrameLayout {

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipView(Context context) {
		super(context);
	}

	public void showTip() {
		this.setVisibility(View.VISIBLE);
	}

	public void hideTip() {
		this.setVisibility(View.GONE);
	}

	/**
	 * Returning true consumes each touch, so it does not fall through to views under the tip.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
