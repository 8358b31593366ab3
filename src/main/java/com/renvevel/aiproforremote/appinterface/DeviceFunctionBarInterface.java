/*
 * Callbacks for a device function bar's buttons; only the pause-or-play callback receives the
 * clicked View, the rest take no arguments.
 */
package com.renvevel.aiproforremote.appinterface;

import android.view.View;

public interface DeviceFunctionBarInterface {
	
	public void onClickFullScreen();
	public void onClickSetting();
	public void onClickPauseOrPlay(View view);
	public void onClickStop();
	public void onClickPhotograph();
	public void onClickDelete();
	public void onClickPreview();
	public void onClickChangeDevice();
}
