package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.renvevel.aiproforremote.app.Application;

/**
 * Whether the phone is on the camera's Wi-Fi, and a lock that keeps Wi-Fi awake.
 */
public class WifiAdmin2 {
	WifiManager.WifiLock wifiLock;

	public static class WifiAdmin2Produce {
		public static WifiAdmin2 instance = new WifiAdmin2();
	}

	public static WifiAdmin2 getInstance() {
		return WifiAdmin2Produce.instance;
	}

	private WifiAdmin2() {
	}

	/**
	 * True when Wi-Fi is connected and its gateway is the camera (Application.DVR_IP).
	 */
	public boolean isConnectedDVR(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return false;
		}
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null || dhcpInfo.gateway == 0) {
			return false;
		}
		return Formatter.formatIpAddress(dhcpInfo.gateway).equals(Application.DVR_IP);
	}

	/**
	 * Creates the lock once and holds it, so Wi-Fi stays on at full power while the app runs.
	 */
	public void creatWifiLock() {
		if (wifiLock == null) {
			WifiManager wifiManager = (WifiManager) Application.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "AiproForRemote");
			wifiLock.setReferenceCounted(false);
		}
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}
}
