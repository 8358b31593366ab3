package com.renvevel.aiproforremote.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Turns the phone's Wi-Fi hotspot on or off through WifiManager's setWifiApEnabled, which only
 * older systems let an app call; elsewhere the call fails and is logged.
 */
public class WifiApAdmin {
	static final String TAG = "WifiApAdmin";
	WifiManager wifiManager;

	public WifiApAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * config null keeps the hotspot's saved settings. A hotspot and Wi-Fi can't run together,
	 * so Wi-Fi is turned off before the hotspot is turned on.
	 */
	public void stratWifiAp(boolean enable, WifiConfiguration config) {
		try {
			if (enable) {
				wifiManager.setWifiEnabled(false);
			}
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, config, enable);
		} catch (Exception e) {
			Log.e(TAG, "stratWifiAp " + enable + ": " + e);
		}
	}
}
