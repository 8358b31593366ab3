package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * The app's on/off toggle: a ToggleButton, so callers treat it as a CompoundButton.
 */
public class ToggleButtonEx extends ToggleButton {

	public ToggleButtonEx(Context context) {
		super(context);
	}

	public ToggleButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
