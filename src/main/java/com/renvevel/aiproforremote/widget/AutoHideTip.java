package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line tip over the screen. showTip shows a text and hides it after AUTO_HIDE_TIME ms;
 * showTipNoHide shows it until the next tip.
 */
public class AutoHideTip extends TipView {

	static final int AUTO_HIDE_TIME = 4000;

	TextView mTvTip;

	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideTip();
		}
	};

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
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mTvTip.setPadding(padding, padding, padding, padding);
		addView(mTvTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setBackgroundColor(0xCC333333);
		hideTip();
	}

	public void showTip(int resId) {
		showTip(getContext().getString(resId));
	}

	public void showTip(String tip) {
		removeCallbacks(mHideRunnable);
		mTvTip.setText(tip);
		showTip();
		postDelayed(mHideRunnable, AUTO_HIDE_TIME);
	}

	public void showTipNoHide(int resId) {
		removeCallbacks(mHideRunnable);
		mTvTip.setText(resId);
		showTip();
	}
}
