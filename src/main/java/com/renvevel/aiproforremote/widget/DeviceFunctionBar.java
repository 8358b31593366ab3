/*
 * Inflates one fixed layout into a horizontal bar, gives every direct child except the Wi-Fi label
 * the same click listener, and routes each tap by view id to the matching method of the interface.
 * Taps do nothing until setDeviceFunctionBarInterface has been called, and setWifiName relies on
 * initView having found the label first.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;

/**
 * The bar under the live video: the camera's Wi-Fi name and the buttons whose taps go to the
 * DeviceFunctionBarInterface. The pause/play button is passed on as the view that was tapped.
 */
public class DeviceFunctionBar extends LinearLayout implements View.OnClickListener {

	DeviceFunctionBarInterface mDeviceFunctionBarInterface;
	TextView mTvWifiName;

	public DeviceFunctionBar(Context context) {
		super(context);
		initView(context);
	}

	public DeviceFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF37474F);
		LayoutInflater.from(context).inflate(R.layout.widget_device_function_bar, this);
		mTvWifiName = (TextView) findViewById(R.id.devicefunctionbar_tv_wifiname);
		// Only direct children of this bar are wired here; a button nested inside a child layout
		// gets no listener from this loop, so its case in onClick would not be reached.
		for (int i = 0; i < getChildCount(); i++) {
			// The label is skipped so tapping the Wi-Fi name sends nothing to the interface.
			if (getChildAt(i) != mTvWifiName) {
				getChildAt(i).setOnClickListener(this);
			}
		}
	}

	/**
	 * May be called at any time, and passing null turns taps off again.
	 */
	public void setDeviceFunctionBarInterface(DeviceFunctionBarInterface deviceFunctionBarInterface) {
		mDeviceFunctionBarInterface = deviceFunctionBarInterface;
	}

	public void setWifiName(String wifiName) {
		mTvWifiName.setText(wifiName);
	}

	@Override
	public void onClick(View v) {
		// A tap before an interface is set is dropped rather than queued, so nothing is replayed
		// once one arrives.
		if (mDeviceFunctionBarInterface == null) {
			return;
		}
		// A child whose id has no case here, such as one added to the layout later, falls to
		// default and its tap is ignored.
		switch (v.getId()) {
		case R.id.devicefunctionbar_btn_fullscreen:
			mDeviceFunctionBarInterface.onClickFullScreen();
			break;
		case R.id.devicefunctionbar_btn_setting:
			mDeviceFunctionBarInterface.onClickSetting();
			break;
		case R.id.devicefunctionbar_ibtn_pauseorplay:
			mDeviceFunctionBarInterface.onClickPauseOrPlay(v);
			break;
		case R.id.devicefunctionbar_btn_stop:
			mDeviceFunctionBarInterface.onClickStop();
			break;
		case R.id.devicefunctionbar_btn_photograph:
			mDeviceFunctionBarInterface.onClickPhotograph();
			break;
		case R.id.devicefunctionbar_ibtn_delete:
			mDeviceFunctionBarInterface.onClickDelete();
			break;
		case R.id.devicefunctionbar_btn_preview:
			mDeviceFunctionBarInterface.onClickPreview();
			break;
		case R.id.devicefunctionbar_btn_changedevice:
			mDeviceFunctionBarInterface.onClickChangeDevice();
			break;
		default:
			break;
		}
	}
}
