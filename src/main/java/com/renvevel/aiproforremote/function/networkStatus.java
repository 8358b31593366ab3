/*
 * Reads the active connection from ConnectivityManager and maps it to one of the codes below,
 * looking at the mobile subtype only for cellular links.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvevel.aiproforremote.app.Application;

/**
 * The phone's active network: 0 none, 1 Wi-Fi, 2 mobile data (2G/3G), 3 mobile data (4G or
 * newer), 4 any other.
 */
public class networkStatus {
	private static final int NET_NONE = 0;
	private static final int NET_WIFI = 1;
	private static final int NET_MOBILE = 2;
	private static final int NET_MOBILE_FAST = 3;
	private static final int NET_OTHER = 4;

	public int getNetStatus() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Application.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as none.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NET_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			// Only LTE and NR give 3; every other mobile subtype, UMTS for example, falls through
			// to 2.
			if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
					|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) {
				return NET_MOBILE_FAST;
			}
			return NET_MOBILE;
		// Ethernet, Bluetooth, VPN and so on all become 4.
		default:
			return NET_OTHER;
		}
	}
}
