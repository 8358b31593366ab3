/*
 * A RelativeLayout that adds a logging helper and holds one RelativeMeasureUpdateInt reference,
 * which is set and read through a getter and setter pair.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.RelativeMeasureUpdateInt;

public class RelativeLayoutListenerMeasure extends RelativeLayout {
	
	/**
	 * Tags each message with the runtime class's canonical name, so a subclass logs under its own
	 * name.
	 */
	public void Logd(String string) {

		Application.Logd(this.getClass().getCanonicalName(), string);

	}
	int width;
	int height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	public RelativeLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public RelativeLayoutListenerMeasure(Context context) {
		super(context);
	}
	
	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}

	/**
	 * The new reference is logged before it is stored; passing null clears the stored callback.
	 */
	public void setRelativeMeasureUpdateInt(RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		Logd("141227 - setRelativeMeasureUpdateInt - relativeMeasureUpdateInt = " + relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
}
