/*
 * Keeps up to ten Wi-Fi device SSID and password pairs in shared preferences through
 * SharedPreferencesDealRemote. Each pair is stored under indexed keys held in two static arrays,
 * and two more values hold the count and a current index. The single instance is built by the
 * nested holder class, and its constructor fills the key arrays, so methods can only use keys
 * after getInstance has run once. setList replaces the whole list, addLinkInfo appends at the next
 * free index, and getList reads back slots 0 to count minus 1. The stored count is the only record
 * of how many slots are in use.
 */
package com.renvevel.aiproforremote.sharedpreference;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.struct.DeviceContectState;
import com.renvevel.aiproforremote.struct.DeviceLinkInfo;

import java.util.ArrayList;

public class WifiDeviceRecord{
	
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str);
	}

	/**
	 * Key names for slot i, e.g. "wifidevice_ssid_3" for slot 3; static, so they are null until
	 * the first instance runs init.
	 */
	public static String[] wifiDeviceSSIDArray;
	public static String[] wifiDevicePasswordArray;
	public static final String WIFIDEVICE_SSID = "wifidevice_ssid_";	
	public static final String WIFIDEVICE_PASSWORD = "wifidevice_password_";
	public static final String WIFIDEVICE_SSID_CURRENT_NO = "wifidevice_password_no";
	public static final String WIFIDEVICE_TOTAL_NUM = "wifidevice_total_num";
	
	public static final int DEFAULT_INT = 0;
	/**
	 * Capacity of the list: valid slot indices are 0 to 9, and addLinkInfo stops adding once the
	 * stored count reaches this value.
	 */
	public static final int MAX_RECORD = 10;
	/**
	 * Private, so the holder's instance is the only one; init runs here so both key arrays exist
	 * before any read or write.
	 */
	private WifiDeviceRecord(){
		init();
	}
	public static WifiDeviceRecord getInstance(){
		return WifiDeviceRecordProduce.instance;
	}

	/**
	 * Holder idiom: the JVM creates the instance when this class is first initialized, normally on
	 * the first getInstance call.
	 */
	public static class WifiDeviceRecordProduce{
		public static WifiDeviceRecord instance = new WifiDeviceRecord();
	}
	
	/**
	 * Builds the key strings by appending the index to each prefix; a second call just replaces
	 * the static arrays with the same contents.
	 */
	public void init(){
		wifiDeviceSSIDArray = new String[MAX_RECORD];
		wifiDevicePasswordArray = new String[MAX_RECORD];
		for (int i = 0; i < MAX_RECORD; i++) {
			wifiDeviceSSIDArray[i] = WIFIDEVICE_SSID + i;
			wifiDevicePasswordArray[i] = WIFIDEVICE_PASSWORD + i;
		}
	}
	
	public void setCurrentListNo(int listNo){
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_SSID_CURRENT_NO, listNo);
	}
	
	public int getCurrentListNo(){
		return SharedPreferencesDealRemote.getInstance().getKeyValue(WIFIDEVICE_SSID_CURRENT_NO, DEFAULT_INT);
	}
	
	public void setListTotalNum(int num){
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, num);
	}
	
	public int getListTotalNum(){
		Logd("141222 - getListTotalNum - SharedPreferencesDeal.getInstance() = " + SharedPreferencesDealRemote.getInstance());
		return SharedPreferencesDealRemote.getInstance().getKeyValue(WIFIDEVICE_TOTAL_NUM, DEFAULT_INT);
	}
	
	/**
	 * Removes slot keys from count-1 down to 0, then sets the count to 0 and drops the current
	 * index. It indexes the key arrays directly, so it relies on the stored count being at most
	 * MAX_RECORD; slots at or beyond the count are left as they are.
	 */
	public void clearRecord(){
		int totalNum = getListTotalNum();
		for ( int i = totalNum - 1; i >= 0; i-- ) {
			SharedPreferencesDealRemote.getInstance().removeKey(wifiDeviceSSIDArray[i]);
			SharedPreferencesDealRemote.getInstance().removeKey(wifiDevicePasswordArray[i]);
		}
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, 0);
		SharedPreferencesDealRemote.getInstance().removeKey(WIFIDEVICE_SSID_CURRENT_NO);
	}
	
	/**
	 * Writes element k of the list to slot k after clearing, so the list must hold at most
	 * MAX_RECORD entries and every element needs a non-null deviceLinkInfo. An empty list leaves a
	 * count of 0.
	 */
	public void setList(ArrayList<DeviceContectState> deviceContectStateList){
		clearRecord();
		int listTotalNum = deviceContectStateList.size();

		setListTotalNum(listTotalNum);
		
		int i = 0;
		for (DeviceContectState deviceContectState : deviceContectStateList) {
			SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDeviceSSIDArray[i], deviceContectState.deviceLinkInfo.ssid);
			SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDevicePasswordArray[i], deviceContectState.deviceLinkInfo.password);
			i ++;
		}
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, listTotalNum);
	}
	
	/**
	 * Returns null, not an empty list, when the count is 0, so callers must check for null. A slot
	 * key that is missing reads back as an empty string. Example: count 2 gives two entries, from
	 * slots 0 and 1.
	 */
	public ArrayList<DeviceLinkInfo> getList(){
		
		ArrayList<DeviceLinkInfo> deviceLinkInfoList = new ArrayList<DeviceLinkInfo>();
		int totalNum = getListTotalNum();
		
		if(totalNum == 0){
			return null;
		}
		
		for ( int i = 0; i < totalNum; i++ ) {
				deviceLinkInfoList.add(
						new DeviceLinkInfo(
								SharedPreferencesDealRemote.getInstance().getKeyValue(wifiDeviceSSIDArray[i], ""), 
								SharedPreferencesDealRemote.getInstance().getKeyValue(wifiDevicePasswordArray[i], "")
								));
		}
		Logd("150109 - getList - deviceLinkInfoList.size = " + deviceLinkInfoList.size());
		
		return deviceLinkInfoList;
	}
	
	/**
	 * Appends at the index equal to the current count, then stores count plus one; e.g. count 3
	 * writes slot 3 and the count becomes 4. At MAX_RECORD the call returns silently. No duplicate
	 * check is made, so the same SSID added twice takes two slots.
	 */
	public void addLinkInfo(DeviceLinkInfo deviceLinkInfo){
		Logd("150109 - addLinkInfo - deviceLinkInfo - " + deviceLinkInfo.ssid);
		int listTotalNum = getListTotalNum();
		
		if(listTotalNum >= MAX_RECORD){
			return;
		}

		Logd("150109 - addLinkInfo - 1 - length = " + listTotalNum);
		SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDeviceSSIDArray[listTotalNum], deviceLinkInfo.ssid);
		SharedPreferencesDealRemote.getInstance().setKeyValue(wifiDevicePasswordArray[listTotalNum], deviceLinkInfo.password);
		SharedPreferencesDealRemote.getInstance().setKeyValue(WIFIDEVICE_TOTAL_NUM, ++ listTotalNum);
		Logd("150109 - addLinkInfo - 2 - length = " + listTotalNum);
	}
}
