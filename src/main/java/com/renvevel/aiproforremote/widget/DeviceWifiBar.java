package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The live-view screen's bar for the camera's Wi-Fi. The screen only looks it up; it holds nothing
 * of its own.
 */
public class DeviceWifiBar extends LinearLayout {

	public DeviceWifiBar(Context context) {
		super(context);
	}

	public DeviceWifiBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
