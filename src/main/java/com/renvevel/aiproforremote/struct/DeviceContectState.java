/*
 * Pairs a DeviceLinkInfo with one of three integer state codes and maps a code to a localized
 * label through Application.getAppString. The constructors that take only link data, or only SSID
 * and password, set STATE_NOT_ONLINE. The STATE_ONLINE field default is overwritten by every
 * constructor.
 */
package com.renvevel.aiproforremote.struct;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class DeviceContectState {
	/**
	 * State codes: 0 online, 1 not online, 2 linked; getStateDescript recognizes only these three.
	 */
	public static final int STATE_LINKED = 2;
	public static final int STATE_ONLINE = 0;
	public static final int STATE_NOT_ONLINE = 1;
	public DeviceLinkInfo deviceLinkInfo;
	public int state = STATE_ONLINE;
	public DeviceContectState(DeviceLinkInfo deviceLinkInfo, int state) {
		super();
		this.deviceLinkInfo = deviceLinkInfo;
		this.state = state;
	}
	public DeviceContectState(DeviceLinkInfo deviceLinkInfo) {
		super();
		this.deviceLinkInfo = deviceLinkInfo;
		this.state = STATE_NOT_ONLINE;
	}
	
	public DeviceContectState(String strSSID, String strPassword) {
		super();
		this.deviceLinkInfo = new DeviceLinkInfo(strSSID, strPassword);
		this.state = STATE_NOT_ONLINE;
	}

	
	public DeviceContectState(String strSSID, String strPassword, int state) {
		super();
		this.deviceLinkInfo = new DeviceLinkInfo(strSSID, strPassword);
		this.state = state;
	}



	/**
	 * Returns null for any state outside the three codes, so a caller that shows the label must
	 * handle null.
	 */
	public String getStateDescript(){
		switch (state) {
		case STATE_LINKED:
			return Application.getAppString(R.string.state_linked);
		case STATE_NOT_ONLINE:
			return Application.getAppString(R.string.state_notonline);
			
		case STATE_ONLINE:
			return Application.getAppString(R.string.state_online);
			
		default:
			break;
		}
		return null;
	}
	/**
	 * Same mapping as the instance method, for a bare code; e.g. getStateDescript(2) returns the
	 * state_linked string.
	 */
	public static String getStateDescript(int state){
		switch (state) {
		case STATE_LINKED:
			return Application.getAppString(R.string.state_linked);
		case STATE_NOT_ONLINE:
			return Application.getAppString(R.string.state_notonline);
			
		case STATE_ONLINE:
			return Application.getAppString(R.string.state_online);
			
		default:
			break;
		}
		return null;
	}

	public DeviceLinkInfo getDeviceLinkInfo() {
		return deviceLinkInfo;
	}
	
}
