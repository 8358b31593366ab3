/*
 * Holds one device's ID, online state code and GPS flag, and turns the state code into a localized
 * tip string from the application's string resources. A new object has nState 0, which equals
 * STATUS_NOTONLINE until something sets it.
 */
package com.renvevel.aiproforcloud.networklibrary;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class DeviceStatusInfo 
{
	public String strDevID; //设备ID
	public int nState;    //设备状态
	public boolean bGPSState;  //GPS状态
	
	
	public static final int STATUS_ONLINE    = 1; //设备在线 
	public static final int STATUS_NOTONLINE = 0; //设备不在线
	public static final int STATUS_UNKNOWN   = 2; //未知
	
	public DeviceStatusInfo(String strID)
	{
		strDevID = strID;
	}
	
	public DeviceStatusInfo()
	{
	}
	
	public String getStateDescript() {
		String strInfo;
		Application.getInstance();
		// STATUS_ONLINE always maps to the GPS-closed online tip whatever bGPSState holds. Values
		// outside 0 to 2 fall back to the same unknown tip as STATUS_UNKNOWN.
		switch (nState) {
		case STATUS_ONLINE:
			strInfo = Application.getAppString(R.string.tip_remote_online_gpsclose);
			break;
		case STATUS_UNKNOWN:
			strInfo = Application.getAppString(R.string.tip_remote_unknow);
			break;
		case STATUS_NOTONLINE:
			strInfo = Application.getAppString(R.string.tip_remote_not_online);
			break;
		default:
			strInfo = Application.getAppString(R.string.tip_remote_unknow);
			break;		
		}
		
		return strInfo;
	}

}
