/*
 * String keys built from the "aiproforcloud_" prefix so they share one namespace, plus an
 * unprefixed image key and one int code.
 */
package com.renvevel.aiproforremote.data;

public class MessageConstant {
	/**
	 * Every key here is a compile-time constant, so its value is inlined into the code that uses
	 * it; changing the prefix requires recompiling every user.
	 */
	public static final String AIPROFORCLOUD_SYMBOL = "aiproforcloud_";
	public static final String REMOTE_STARTNETWORK_FAIL = AIPROFORCLOUD_SYMBOL + "remote_network_fail";
	public static final String REMOTE_LOGIN = AIPROFORCLOUD_SYMBOL + "remote_login";
	public static final String REMOTE_LOGOUT = AIPROFORCLOUD_SYMBOL + "remote_logout";
	public static final String LOGIN_SUCCESS = AIPROFORCLOUD_SYMBOL + "login_success";
	public static final String LOGOUT_SUCCESS = AIPROFORCLOUD_SYMBOL + "logout_success";
	public static final String LOGOUT_TIMEOUT = AIPROFORCLOUD_SYMBOL + "logout_timeout";
	public static final String REMOTE_SERVICE_BREAK = AIPROFORCLOUD_SYMBOL + "remote_service_break";
	public static final String REMOTE_SERVICE_LINKED = AIPROFORCLOUD_SYMBOL + "remote_service_linked";
	public static final String BROADCAST_ADD_PRODUCT = AIPROFORCLOUD_SYMBOL + "add_product";
	public static final String BROADCAST_REMOVE_PRODUCT = AIPROFORCLOUD_SYMBOL + "remove_product";
	public static final String BROADCAST_GET_PRODUCT_COMPLETELY = AIPROFORCLOUD_SYMBOL + "get_product_completely";
	public static final String GET_REMOTE_DEVIECE_LIST = AIPROFORCLOUD_SYMBOL + "get_remote_device_list";
	/**
	 * Not prefixed, unlike the keys around it.
	 */
	public static final String Head_Image_key = "head_image";

	public static final String GET_DRIVING_RECORD = AIPROFORCLOUD_SYMBOL + "get_driving_record"; // 获取行车记录
	public static final String GET_RESOURCE_RECORD = AIPROFORCLOUD_SYMBOL + "get_resource_record";// 获取资源内容



	public final static String REMOTE_GPS_OPEN = AIPROFORCLOUD_SYMBOL + "remote_gps_open";
	public final static String REMOTE_GPS_CLOSE = AIPROFORCLOUD_SYMBOL + "remote_gps_close";

	public final static String REMOTE_LIVE_MAP_PIC = AIPROFORCLOUD_SYMBOL + "remote_live_map_pic"; // 远程地图图片


	public final static String DEVICE_NUMBER_UPDATE =AIPROFORCLOUD_SYMBOL +  "device_number_update";

	/**
	 * The only int constant here; nothing in this class uses it.
	 */
	public final static int Upload_Handler_What = 98;

}
