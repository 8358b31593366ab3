/*
 * Process-wide singleton that tracks a device link attempt: whether a link flow is active, whether
 * the device is connected, and the SSID and password supplied. openLinkState starts a flow, and
 * openLinkTimer arms a one-shot 20-second timeout that calls setLinkState(false). That call, only
 * while a flow is active, clears both flags and broadcasts a failure action.
 * setDeviceLinkState(true) cancels the pending timeout, and closeLinkState clears both flags and
 * broadcasts success. Only the timer field is guarded by the instance lock; the boolean flags are
 * not.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceLinkStateTrace {
	private void Logd(String message) {
		Application.Logd(getClass().getCanonicalName(), message);
	}
	public static final int LINK_WAITTIME = 10 * 1000;
	public boolean bLinkState;//判断是否进入连接流程状态
	public String strSSID,strPassword;
	public boolean bLinkDeviceState;//判断是否连接上device状态
	public boolean bAlreadyLink;//判断是否之前已经连接上，默认是没有连接上
	private Timer timerToLinkTimer ;
	private DeviceLinkStateTrace(){
		init();
	}
	/**
	 * Resets the flow and the credentials but leaves bAlreadyLink unchanged.
	 */
	public void init(){
		bLinkState=false;
		bLinkDeviceState=false;
		strSSID=null;
		strPassword=null;
	}
	public void openLinkState(String strSs,String strPass){
		bLinkState=true;
		strSSID=strSs;
		strPassword=strPass;
	}
	public void setDeviceLinkState(boolean deviceLinkState){
		if(deviceLinkState){
			closeLinkTimer();
		}
		this.bLinkDeviceState=deviceLinkState;
	}
	public boolean isDeviceLinkState() {
		return bLinkDeviceState;
	}
	/**
	 * With a flow active, false ends it and broadcasts failure, while true does nothing. With no
	 * flow, true only broadcasts "start_link_device" and does not set bLinkState; false does
	 * nothing.
	 */
	public void setLinkState(boolean linkState) {
		Logd("150328 -- setLinkState -- linkState = "+linkState);
		if(bLinkState){
			if(!linkState){
				bLinkState=linkState;
				bLinkDeviceState=linkState;
				UtilAssist.Util_SendBroadCast("aiproforremote_link_device_failue");
			}
		}
		else{
			if(linkState){
				UtilAssist.Util_SendBroadCast("start_link_device");
			}
		}
	}
	public boolean isbAlreadyLink() {
		return bAlreadyLink;
	}
	public void setbAlreadyLink(boolean bAlreadyLink) {
		this.bAlreadyLink = bAlreadyLink;
	}
	public String getStrSSID() {
		return strSSID;
	}
	public void setStrSSID(String strSSID) {
		this.strSSID = strSSID;
	}
	public String getStrPassword() {
		return strPassword;
	}
	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}
	//开始连接定时器
	public synchronized void openLinkTimer(){
				
		// Cancelling first keeps at most one timeout pending per instance.
		closeLinkTimer();
		final java.util.Timer timer = new java.util.Timer();
		timerToLinkTimer = timer;
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				Logd("150328 -- openLinkTimer -- run -- setLinkState(false) -- 18");
				setLinkState(false);
				timer.cancel();
				synchronized (DeviceLinkStateTrace.this) {
					// The field is cleared only if it still points at this timer, because a later
					// openLinkTimer may already have stored a newer one.
					if (timerToLinkTimer == timer) {
						timerToLinkTimer = null;
					}
				}
			}
		}, 20000);
	}
	public synchronized void closeLinkTimer(){
		if( timerToLinkTimer != null ){
			timerToLinkTimer.cancel();
			timerToLinkTimer = null;
		}
	}
	
	//关闭所有连接状态，因为已经连接上设备了
	public void closeLinkState(){
		bLinkDeviceState=false;
		bLinkState=false;
		UtilAssist.Util_SendBroadCast("link_device_success");
	}
	public boolean getLinkState(){
		return bLinkState;
	}
	//单例
	public static class DeviceLinkStateTraceProduce{
		/**
		 * The holder's static field is created once, when the holder class is first used through
		 * getInstance.
		 */
		public static DeviceLinkStateTrace instance=new DeviceLinkStateTrace();
	}
	public static DeviceLinkStateTrace getInstance(){
		return DeviceLinkStateTraceProduce.instance;
	}
}
