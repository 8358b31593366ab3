/*
 * Holds the shared list of known devices, each a DeviceContectState wrapping saved link info, and
 * the index of the current one. The constructor's init loads the list and index from
 * WifiDeviceRecord and hands the list to DeviceWifiManager. Methods that add, edit or remove
 * entries write the list and index back to WifiDeviceRecord, and most of them broadcast
 * device_link_state_change. The state values 1 and 2 are set by addDeviceLinkInfo,
 * setCurrentLinkState and stopLink.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.sharedpreference.WifiDeviceRecord;
import com.renvevel.aiproforremote.struct.DeviceContectState;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;

import java.util.ArrayList;

public class DeviceLinkManager {
	public static final int DEFAULT_INT = -1;
	public static final int SIZE_ZERO = 0;//常量0
	public static final int LENGTH_TO_NO = 1;//列表的最后一个位置的标记 减一
	/**
	 * Holds DEFAULT_INT (-1) when no device is current.
	 */
	int currentDeviceContectStateNo;//当前设备的下标
	ArrayList<DeviceContectState> deviceContectStateList;//设备列表

	public static class DeviceLinkRecordProduce{
		public static DeviceLinkManager instance = new DeviceLinkManager();
	}
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str);
	}
	public static  DeviceLinkManager getInstance(){
		return DeviceLinkRecordProduce.instance;
	}
	private DeviceLinkManager(){
		init();
	}

	public void init(){
		currentDeviceContectStateNo = DEFAULT_INT;
		deviceContectStateList = new ArrayList<DeviceContectState>();
		// If the record returns null, the list stays empty and the index stays -1.
		ArrayList<DeviceLinkInfo> deviceLinkInfoList = WifiDeviceRecord.getInstance().getList();

		if(deviceLinkInfoList != null){
			for(DeviceLinkInfo deviceLinkInfo:deviceLinkInfoList){
				deviceContectStateList.add(new DeviceContectState(deviceLinkInfo));
			}
			currentDeviceContectStateNo = WifiDeviceRecord.getInstance().getCurrentListNo();
		}
		// Called even when the list is empty.
		DeviceWifiManager.getInstance().updateDeviceWifiState(deviceContectStateList);
       Logd("150327 -- currentDeviceContectStateNo = "+ currentDeviceContectStateNo);
		
	}
	public DeviceContectState getCurrentDeviceLinkInfo(){
		// The index must be valid; at -1 ArrayList.get throws IndexOutOfBoundsException.
		return deviceContectStateList.get(currentDeviceContectStateNo);
	}
	public int getCurrentDeviceNo() {
		return currentDeviceContectStateNo;
	}

	public void changeContent(String oldWifiSSID, String oldWifiPassword, String newWifiSSID, String newWifiPassword) {
		for(DeviceContectState deviceContectState:deviceContectStateList){	
			// An entry must match both SSID and password, and only the first match is changed. The
			// list is saved even when nothing matched.
			if(deviceContectState.deviceLinkInfo.ssid.equals(oldWifiSSID)&&deviceContectState.deviceLinkInfo.password.equals(oldWifiPassword)){

				deviceContectState.deviceLinkInfo.ssid = newWifiSSID;
				deviceContectState.deviceLinkInfo.password = newWifiPassword;
                break;
            }
        }
		WifiDeviceRecord.getInstance().setList(deviceContectStateList);
		WifiDeviceRecord.getInstance().setCurrentListNo(currentDeviceContectStateNo);
	}
	public void setCurrentDeviceLinkInfo(int no){
		currentDeviceContectStateNo = no;
		WifiDeviceRecord.getInstance().setCurrentListNo(currentDeviceContectStateNo);
		UtilAssist.Util_SendBroadCast("device_link_state_change");		
	}
	//添加设备连接信息
	public void addDeviceLinkInfo(DeviceContectState deviceContectState){
		// Counts the position of the entry being checked, so it equals the index of a match.
		int record = 0;
		for(DeviceContectState deviceContectStateSave:deviceContectStateList){	
			// A known SSID keeps its place in the list, takes the new password, becomes current
			// and gets state 2; the method returns before the list-size handling below.
			if(deviceContectStateSave.deviceLinkInfo.ssid.equals(deviceContectState.deviceLinkInfo.ssid)){
				deviceContectStateSave.deviceLinkInfo.password = deviceContectState.deviceLinkInfo.password;
				setCurrentDeviceLinkInfo(record);//记录下标
				deviceContectStateSave.state = 2;
				return;
			}
			++record;
		}
		// The list holds at most 10 entries. With 10 already stored, entry 0 is dropped, the new
		// one lands at index 9, and the whole list is saved.
		if(deviceContectStateList.size() == 10){
			deviceContectStateList.remove(0);
			deviceContectStateList.add(deviceContectState);
			WifiDeviceRecord.getInstance().setList(deviceContectStateList);
			setCurrentDeviceLinkInfo(9);

		}else{
			deviceContectStateList.add(deviceContectState);
			// With 3 entries, the new one is at index 3 and becomes current.
			setCurrentDeviceLinkInfo(deviceContectStateList.size() - 1);//记录下标
			// On this path only the new link info is appended to the record instead of the whole
			// list being saved.
			WifiDeviceRecord.getInstance().addLinkInfo(deviceContectState.deviceLinkInfo);
		}
		UtilAssist.Util_SendBroadCast("device_link_state_change");
	}
	//设置连接状态
	public void setCurrentLinkState(String ssid,boolean bLink){
		for(DeviceContectState deviceContectStateSave:deviceContectStateList){
			// Only the first entry with this SSID is set to state 1.
			if(deviceContectStateSave.deviceLinkInfo.ssid.equals(ssid)){
				deviceContectStateSave.state = 1;
				return;
			}	
		}
	}
	//取消连接 状态
	public void stopLink(){
		for(DeviceContectState deviceContectStateSave:deviceContectStateList){
			// Only the first entry in state 2 is changed.
			if(deviceContectStateSave.state == 2){
				deviceContectStateSave.state = 1;
				return;
			}
		}
	}
	//删除列表中的设备
	public void removeDeviceLinkInfo(int no){
		// An index at or past the end leaves the list and the record unchanged.
		if (deviceContectStateList.size() <= no) {
			return;
		}
		// Removing an entry below the current one, or the current one when it is last, lowers the
		// index by one. Emptying the list resets it to -1.
		if(no < currentDeviceContectStateNo || (no == currentDeviceContectStateNo && no == deviceContectStateList.size() -1)){
			// With current 2 in a list of 3, removing entry 0 or entry 2 leaves current 1. With
			// current 1, removing entry 2 leaves it at 1.
			currentDeviceContectStateNo--;
		}
		deviceContectStateList.remove(no);
		if(deviceContectStateList.size() == SIZE_ZERO){
			currentDeviceContectStateNo = DEFAULT_INT;
		}
		WifiDeviceRecord.getInstance().setList(deviceContectStateList);
		WifiDeviceRecord.getInstance().setCurrentListNo(currentDeviceContectStateNo);
		UtilAssist.Util_SendBroadCast("device_link_state_change");
	}
	//获取设备列表
	public ArrayList<DeviceContectState> getDeviceLinkInfoList(){
		// Returns the live list, so changes made by the caller change the manager's list.
		return  deviceContectStateList;
	}
	public void setDeviceLinkInfoList(ArrayList<DeviceContectState> deviceContectStateList) {
		// Replaces the list reference without writing to WifiDeviceRecord or changing the current
		// index.
		this.deviceContectStateList = deviceContectStateList;
	}
	

}
