/*
 * initView builds the tip as centred white text on a translucent dark background, hides it, and
 * then passes the view and AUTO_HIDE_TIME to AutoHideTool. Both ways of showing a tip set the text
 * first and then ask the tool to show the view.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.renvevel.aiproforremote.function.AutoHideTool;

/**
 * A one-line tip over the screen. showTip shows a text and hides it after AUTO_HIDE_TIME ms;
 * showTipNoHide shows it until the next tip.
 */
public class AutoHideTip extends TipView {

	static final int AUTO_HIDE_TIME = 4000;

	TextView mTvTip;

	AutoHideTool mAutoHideTool;

	public AutoHideTip(Context context) {
		super(context);
		initView(context);
	}

	public AutoHideTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mTvTip = new TextView(context);
		mTvTip.setGravity(Gravity.CENTER);
		mTvTip.setTextColor(Color.WHITE);
		mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// 10 dp in pixels, on each side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mTvTip.setPadding(padding, padding, padding, padding);
		addView(mTvTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setBackgroundColor(0xCC333333);
		// Hidden until the first tip.
		hideTip();
		mAutoHideTool = new AutoHideTool(this, AUTO_HIDE_TIME);
	}

	public void showTip(int resId) {
		showTip(getContext().getString(resId));
	}

	public void showTip(String tip) {
		mTvTip.setText(tip);
		mAutoHideTool.viewToShow();
	}

	public void showTipNoHide(int resId) {
		// Unlike showTip(int), this passes the resource id straight to the TextView.
		mTvTip.setText(resId);
		mAutoHideTool.viewShowAlway();
	}
}
