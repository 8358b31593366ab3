/*
 * Reports this frame's measured size to a RelativeMeasureUpdateInt listener whenever it differs
 * from the last size seen.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.RelativeMeasureUpdateInt;

/**
 * 帧布局外层：<br>
 * 该控件用来判断帧布局大小是否发生变化，<br>
 * 发生变化时通知监听者
 * 
 */
public class FrameLayoutListenerMeasure extends FrameLayout {
	/**
	 * Last measured size, compared on every measure pass.
	 */
	int width;
	int height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;

	/**
	 * Tags log lines with this class's canonical name.
	 */
	public void Logd(String myString) {
		Application.Logd(getClass().getCanonicalName(), myString);
	}

	public FrameLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutListenerMeasure(Context context) {
		super(context);
	}

	/**
	 * getMeasuredWidth and getMeasuredHeight hold the size just measured.
	 * A change is therefore reported in the same pass. Both fields start at 0, so the
	 * first non-zero size is always reported.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredWidth() != width || getMeasuredHeight() != height) {
			Logd("141227 - onMeasure - w = " + getMeasuredWidth() + " h = " + getMeasuredHeight()
					+ " relativeMeasureUpdateInt = " + relativeMeasureUpdateInt);
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			// A change seen before a listener is set is recorded but not replayed, so a listener
			// set later hears only about the next change.
			if (relativeMeasureUpdateInt != null) {
				relativeMeasureUpdateInt.viewInvalidate(width, height);
			}

		}

	}

	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}

	public void setRelativeMeasureUpdateInt(
			RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		// Only stores the listener; it receives no call until the measured size changes.
		Logd("141227 - setRelativeMeasureUpdateInt"
				+ " - relativeMeasureUpdateInt = "
				+ relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;

	}

}
