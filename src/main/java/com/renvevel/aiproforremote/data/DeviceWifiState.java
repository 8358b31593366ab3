/*
 * Plain holder pairing a device Wi-Fi name with its signal level.
 */
package com.renvevel.aiproforremote.data;

public class DeviceWifiState {
	public String mStrDeviceWifiName;
	public int mISingalLevel;
}
