/*
 * Builds Android intent filters for groups of the app's broadcast actions, each group picked by an
 * integer constant. The one-argument method starts from an empty filter. The two-argument method
 * adds a group's actions to a filter the caller passes in and returns that same object. Because of
 * this, a caller can merge several groups by passing the same filter again for each type. An
 * unknown type adds nothing and returns the filter as it was, so the one-argument call then yields
 * an empty filter.
 */
package com.renvevel.aiproforremote.factory;

import android.content.IntentFilter;

import com.renvevel.aiproforremote.app.Application;

public class IntentFilterFactory {
	final static String TAG = "IntentFilterFactory";
	/**
	 * Sends the message to the application logger under this class's tag.
	 */
	public static void Logd(String msg){
		Application.Logd(TAG, msg);
	}
	public final static int INTENTFILTER_NUM = 10;
	
	/**
	 * Group selectors for getIntentFilter, numbered 0 to 15.
	 */
	public final static int INTENTFILTER_LOCALFILE_CHANGE 				= 0;
	public final static int INTENTFILTER_RECORDFILE						= 1;
	public final static int INTENTFILTER_DEVICESTATE 					= 2;
	public final static int INTENTFILTER_DEVICELINKSTATE 			    = 3;
	public final static int INTENTFILTER_LINKTRACE 						= 4;
	public final static int INTENTFILTER_WIFISTATE 						= 5;
	public final static int INTENTFILTER_WIFICHANGETRACE 				= 6;
	public final static int INTENTFILTER_LOCALFILEUPDATE 				= 7;
	public final static int INTENTFILTER_LOGINORLOGOUT_CHANGE    = 8;
	public final static int INTENTFILTER_PRODUCT_CHANGE 					= 9;
	public final static int INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE 	= 10;
	public final static int INTENTFILTER_CLOUD_RESOURCE_CHANGE 				= 11;
	public final static int INTENTFILTER_DEVICE_CHANGE 						= 12;
	public final static int INTENTFILTER_REMOTE_SERVICE_CHANGE 				= 13;
	public final static int INTENTFILTER_REMOTE_GPS_CHANGE 					= 14;
	public final static int INTENTFILTER_REMOTE_GPS_HASPIC					= 15;
	
	public static IntentFilter getIntentFilter(int type){
		IntentFilter intentFilter = new IntentFilter();
		return getIntentFilter(type, intentFilter);
		
	}
	
	/**
	 * Adds actions to the given filter and returns that same filter object, not a copy.
	 */
	public static IntentFilter getIntentFilter(int type, IntentFilter intentFilter){
		switch (type) {
		// Covers local media: search done, new media added and thumbnails done.
		case INTENTFILTER_LOCALFILE_CHANGE://注册本地图片或视频更改监听
			intentFilter.addAction("search_completely");
			intentFilter.addAction("localmedia_addnewmedia");
			intentFilter.addAction("thumbnail_completely");

			break;
		case INTENTFILTER_RECORDFILE://注册回放监听
			intentFilter.addAction("get_recordfile_success");
			break;
		// This case and the next one add the same single action, so either constant gives an
		// identical filter.
		case INTENTFILTER_DEVICESTATE://注册设备状态监听
			intentFilter.addAction("devicelink_state_change");
			break;
		case INTENTFILTER_DEVICELINKSTATE://注册设备状态监听
			intentFilter.addAction("devicelink_state_change");
			break;
		case INTENTFILTER_LINKTRACE://注册连接跟踪监听
			intentFilter.addAction("aiproforremote_link_device_failue");
			intentFilter.addAction("start_link_device");
			intentFilter.addAction("link_device_success");
			intentFilter.addAction("device_link_state_change");
			break;
		case INTENTFILTER_WIFISTATE://注册wfi状态监听
			intentFilter.addAction("device_state_change");
			intentFilter.addAction("wifi_close_state");
			intentFilter.addAction("wifi_open");
			intentFilter.addAction("wifirestart_end");
			break;
		case INTENTFILTER_WIFICHANGETRACE://注册wifi连接跟踪监听
			intentFilter.addAction("changewifiinfo_success");
			intentFilter.addAction("wifi_restart");
			intentFilter.addAction("changewifiinfo_failue");
			intentFilter.addAction("wifirestart_outtime");
			intentFilter.addAction("wifirestart_success_link");
			break;
		// Shares the new-media and thumbnail actions with the local-file group, and also adds
		// actions for collected media, media not uploaded and deleted media.
		case INTENTFILTER_LOCALFILEUPDATE://注册本地图片或视频更新监听
			intentFilter.addAction("localmedia_addnewmedia");
			intentFilter.addAction("localmedia_addnewmedia_collect");
			intentFilter.addAction("thumbnail_completely");
			intentFilter.addAction("localmedia_addnewmedia_NoUpload");
			intentFilter.addAction("localmedia_delmedia");
			break;
		// Covers cloud login succeeding, logout succeeding and logout timing out.
		case INTENTFILTER_LOGINORLOGOUT_CHANGE:
			intentFilter.addAction("aiproforcloud_login_success");
			intentFilter.addAction("aiproforcloud_logout_success");
			intentFilter.addAction("aiproforcloud_logout_timeout");	
			break;
		case INTENTFILTER_PRODUCT_CHANGE:
			intentFilter.addAction("aiproforcloud_get_product_completely");			
			intentFilter.addAction("aiproforcloud_remove_product");
			break;
		case INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE:
			intentFilter.addAction("aiproforcloud_get_driving_record");
			break;
		case INTENTFILTER_CLOUD_RESOURCE_CHANGE:
			intentFilter.addAction("aiproforcloud_get_resource_record");
			break;
		case INTENTFILTER_DEVICE_CHANGE:
			intentFilter.addAction("aiproforcloud_device_number_update");
			break;
		// Covers the remote service linking, breaking, network failure and arrival of the device
		// list.
		case INTENTFILTER_REMOTE_SERVICE_CHANGE:
			intentFilter.addAction("aiproforcloud_remote_service_linked");
			intentFilter.addAction("aiproforcloud_remote_service_break");
			intentFilter.addAction("aiproforcloud_remote_network_fail");
			intentFilter.addAction("aiproforcloud_get_remote_device_list");
			break;
		case INTENTFILTER_REMOTE_GPS_CHANGE:
			intentFilter.addAction("aiproforcloud_remote_gps_open");
			intentFilter.addAction("aiproforcloud_remote_gps_close");
			break;
		case INTENTFILTER_REMOTE_GPS_HASPIC:
			intentFilter.addAction("aiproforcloud_remote_live_map_pic");
			break;
		// Any other value adds no action.
		default:
			break;
		}
		return intentFilter;
	}
}
