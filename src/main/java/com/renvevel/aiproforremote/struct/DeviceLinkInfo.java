package com.renvevel.aiproforremote.struct;

/**
 * Credentials of one device Wi-Fi: its SSID and password.
 */
public class DeviceLinkInfo {
	public String ssid;
	public String password;

	public DeviceLinkInfo(String ssid, String password) {
		super();
		this.ssid = ssid;
		this.password = password;
	}
}
