/*
 * Holds Wi-Fi and device-session state in static fields and reacts when it changes: an empty SSID
 * ends a running session, a non-empty one starts device linking once while link tracing is active,
 * and each session change either finishes or stops linking and broadcasts
 * "devicelink_state_change" with the new value. Reached through getInstance, though the fields are
 * public static and can also be read or written directly.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;

public class DeviceLinkState {
	static final String TAG = "Aipro - DeviceLinkState";

	static void Logd(String s){
		Application.Logd(TAG, s);
	}
	void Loge(String s){
		Application.Loge(TAG, s);
	}

	public static class DeviceLinkStateProduce {
		public static DeviceLinkState instance = new DeviceLinkState();
	}

	private DeviceLinkState() {}

	public static DeviceLinkState getInstance() {
		return DeviceLinkStateProduce.instance;
	}

	public static boolean mWifiIsOpen = false;   	//wifi是否打开
	public static boolean mWifiIsLink = false;		//设备wifi是否链接
	public static boolean mSessionState = false;	//连接状态	
	public static String mWifiSSID = "";			//连接wifi名称

	public void setWifiIsLink(boolean bIsLink){
		mWifiIsLink = bIsLink;
	}

	/**
	 * A null ssid throws NullPointerException at equals. "start_link_device" is broadcast only
	 * while the trace's device link flag is still false, and the flag is then set, so repeated
	 * SSID updates do not repeat it. mWifiSSID is stored last, after the reaction.
	 */
	public void setWifiSSID(String ssid){
		if(ssid.equals("")){	//无线wifi断开连接
			if(mSessionState)		//如果已经连接,断开连接
				setSessionState(false);
		}else								//无线wifi连接
			if(DeviceLinkStateTrace.getInstance().getLinkState()){	//判断是否处于监测链接状态
				if(!DeviceLinkStateTrace.getInstance().isDeviceLinkState()){	//判断是否与设备连接
					DeviceLinkStateTrace.getInstance().setDeviceLinkState(true);
					//有一个全局广播：开始链接设备
					UtilAssist.Util_SendBroadCast("start_link_device");
				}
			}
		mWifiSSID = ssid;
	}

	/**
	 * mSessionState is set before the broadcast so receivers reading getSessionState see the new
	 * value; the broadcast goes out even when the value is unchanged.
	 */
	public void setSessionState(boolean bIsConnect){
		if(bIsConnect){			//建立连接,关闭监测服务
			DeviceLinkStateTrace.getInstance().closeLinkState();
			//播放连接成功提示音
			UtilAssist.Util_PlaySound(R.raw.linksuccess);
		}
		else{					//断开连接
			TransferFileManager.getInstance().breakLink();
			DeviceLinkManager.getInstance().stopLink();
		}
		mSessionState = bIsConnect;

		UtilAssist.Util_SendBroadCast("devicelink_state_change", bIsConnect);
	}

	public boolean getWifiIsLink(){
		return mWifiIsLink;
	}

	public String getWifiSSID(){
		return mWifiSSID;
	}

	public boolean getSessionState(){
		return mSessionState;
	}

	/**
	 * Resets the fields only; unlike setSessionState(false) it neither stops transfers or the link
	 * nor broadcasts.
	 */
	public void clear(){
		mWifiIsOpen = false;
		mWifiIsLink = false;
		mSessionState = false;
		mWifiSSID = "";
	}
}
