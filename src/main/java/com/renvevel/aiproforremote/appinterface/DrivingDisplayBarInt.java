/*
 * Callbacks for the previous, next, share and driving-statistics buttons of a display bar.
 */
package com.renvevel.aiproforremote.appinterface;

public interface DrivingDisplayBarInt {

	public void onBtnPre();
    public void onBtnNext();
	public void onBtnShared();
	public void onBtnDrivingStatistics();
}
