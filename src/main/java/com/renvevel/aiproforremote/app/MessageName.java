/*
 * Names the broadcast actions, intent extra keys and Handler message codes that components of the
 * app use to pass events and data. Most entries are strings that serve as action names or extra
 * keys; a few are ints that serve as message what-values. Entries are grouped by feature: binding
 * and linking, recording, downloads, local media, Wi-Fi, pushes and uploads, search, settings,
 * time sync, device restart, formatting and photos. Sender and receiver must use the same value,
 * since matching goes by the string, not the constant's name.
 */
package com.renvevel.aiproforremote.app;

public class MessageName {
	/*Login*/
	//绑定设备信息
	public static final String BROADCAST_BIND_DEVICE = "bind_device";
	/**
	 * Success and failure are separate actions, so a receiver must register both to learn the
	 * outcome.
	 */
	public static final String BROADCAST_CHANGEWIFIINFO_SUCCESS = "changewifiinfo_success";
	public static final String BROADCAST_CHANGEWIFIINFO_FAILUE = "changewifiinfo_failue";

	/*Widget*/
	public static final String BROADCAST_DVR_Recording = "recording";
	/**
	 * Start and stop are distinct actions; BROADCAST_RECORD_STATECHANGE below is a third,
	 * independent one.
	 */
	public static final String BROADCAST_DVR_StopRecording = "stop_recording";

	/**
	 * 截图发送的广播
	 */
	public static final String BROADCAST_DVR_Thumb = "com.renvevel.aiproforremote.image.success";

	public static final String BROADCAST_RECORD_STATECHANGE = "record_statecahange";

	/** login请求连接AMBA的SSID是否成功标志 */
	public static final String BROADCAST_LINK_DEVICE_SUCCESS = "link_device_success";
	/**
	 * This failure action carries an app prefix that the success action lacks; only the exact
	 * value matters to a filter.
	 */
	public static final String BROADCAST_LINK_DEVICE_FAILUE = "aiproforremote_link_device_failue";
	public static final String BROADCAST_START_LINK_DEVICE = "start_link_device";

	/* downfile (download service) */
	public static final String BROADCAST_DOWNFILE_START = "downfile_start";
	/**
	 * Sent between start and completion to report progress.
	 */
	public static final String BROADCAST_DOWNFILE_SCHEDULE_UPDATE = "downfile_schedule_update";
	public static final String BROADCAST_DOWNFILE_COMPLETELY = "downfile_completely";
	public static final String BROADCAST_DOWNFILELIST_CHANGE = "downfilelist_change";

	/* localmedia(for AiproForRemote) */
	public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA = "localmedia_addnewmedia";
	/**
	 * A different string from the plain add action, and filters match actions as whole strings, so
	 * receivers of one never get the other.
	 */
	public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA_NOUPLOAD = "localmedia_addnewmedia_NoUpload";
	public static final String BROADCAST_LOCALMEDIA_DELMEDIA = "localmedia_delmedia";
	public static final String BROADCAST_LOCALMEDIA_THUMBNAIL_COMPLETELY = "localmedia_thumbnail_completely";
	public static final String BROADCAST_LOCALMEDIA_SELMEDIA = "localmedia_selmedia";
	public static final String BROADCAST_LOCALMEDIA_ADDNEWMEDIA_COLLECT = "localmedia_addnewmedia_collect";

	/** wifi change(for AiproForRemote) */
	public static final int WIFI_STATE_CHANGE = 4;
	/**
	 * These are ints 4 to 6, used as Handler message codes rather than actions; they must not
	 * collide with other what codes handled by the same Handler.
	 */
	public static final int WIFI_LINK_STATE_CHANGE = 5;
	public static final int WIFI_LIST_CHANGE = 6;
	/**
	 * This value is in the android.net.wifi namespace, so it names a system broadcast rather than
	 * one the app defines.
	 */
	public static final String BROADCAST_WIFI_HOT_STATUS_CHANGE = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	/* intent extra */
	public static final String INTENT_EXTRA_PLAYFILENAME = "intent-extra_playfilename";
	/**
	 * Playback extras all share the "intent-extra_" prefix; the plain URL and the whole list use
	 * separate keys.
	 */
	public static final String INTENT_EXTRA_PLAYURL = "intent-extra_playurl";
	public static final String INTENT_EXTRA_PLAYURL_ALL = "intent-extra_playurl_all";
	public static final String INTENT_EXTRA_DEVICEID = "intent-extra_deviceid";
	public static final String INTENT_EXTRA_ALARMNO = "intent-extra_alarmno";
	public static final String INTENT_EXTRA_ISLIVE = "intent-extra_islive";
	public static final String INTENT_EXTRA_PDF_URI = "intent-extra_PDF_URI";

	// 是否采集页面
	public static final String NTENT_EXTRA_ISCOLLECT = "NTENT_EXTRA_ISCOLLECT";

	/**
	 * Companion flag to the collect-page key above, with the same value style.
	 */
	public static final String NTENT_EXTRA_ISLOCAL = "NTENT_EXTRA_ISLOCAL";

	/** push not click */
    public static final String BROADCAST_PushLoading = "push_loading";
	/**
	 * Pairs with BROADCAST_PushLoading to report the total against which progress is measured.
	 */
	public static final String BROADCAST_Push_Max_Value = "push_max_value";
	/**
	 * push complete
	 */
	public static final String BROADCAST_Video_COMPLETE = "video_complete";
	/**
	 * Upload completion is separate from video completion.
	 */
	public static final String BROADCAST_UPLOAD_COMPLETE = "upload_complete";
	/**
	 * update complete
	 */
	public static final String BROADCAST_Update_DVR_Complete = "update_device";
	/* search */
	/**
	 * search complete
	 */
	public static final String BROADCAST_SEARCH_COMPLETELY = "search_completely";

	/**
	 * Setting success has this string form, separate from BROADCAST_ADJUST_Setting_Success further
	 * down.
	 */
	public static final String BROADCAST_COMMANDSETTINGSUCCESS_STRING = "commnd_setting_success_string";
	public static final String INTENT_EXTRA_RES_ID = "intent-extra_res";

	/* dvrFileList get from internet */
	public static final String BROADCAST_GET_MEDIAINFO_COMPLETELY = "get_mediainfo_completely";

	/* camera info */
	public static final String BROADCAST_VIEWFINDER_STATE_CHANGE = "viewfinder_state_change";

	/* wifi connect state change(for AiproForRemote) */
	public static final String BROADCAST_DEVICE_STATE_CHANGE = "device_state_change";
	/**
	 * This value and the next differ only by an underscore, so they are two different actions.
	 */
	public static final String BROADCAST_DEVICE_LINK_STATE_CHANGE = "device_link_state_change";
	public static final String BROADCAST_DEVICELINK_STATE_CHANGE = "devicelink_state_change";
	/* amba wifi start over or stop over state change(for AiproForRemote) */
	public static final String BROADCAST_WIFI_OPEN = "wifi_open";
	/**
	 * The close action ends in "_state" while the open action does not; senders must use the exact
	 * values.
	 */
	public static final String BROADCAST_WIFI_CLOSE_STATE = "wifi_close_state";
	/* amba upload file(for AiproForRemote) */
	public static final String BROADCAST_GET_SYNCFILELIST_COMPLETELY = "get_syncfilelist_completety";
	/**
	 * Sync-file events: list fetched, delete done, thumbnail done.
	 */
	public static final String BROADCAST_SYNCFILE_DELETE_COMPLETELY = "syncfile_delete_completely";
	public static final String BROADCAST_SYNCFILE_THUMBNAIL_COMPLETELY = "syncfile_thumbnail_completely";
	/* download remote media file(for AiproForRemote) */
	public static final String BROADCAST_THUMBNAIL_COMPLETELY = "thumbnail_completely"; // get remote media thumbnail
	/**
	 * Download size, progress and start are three separate actions.
	 */
	public static final String BROADCAST_DOWNLOAD_SIZE = "file_download_size";
	public static final String BROADCAST_DOWNLOADING = "file_downloading";
	public static final String BROADCAST_START_DOWNLOAD = "start_download";
	// downloding file schedule and download success
	public static final String FILE_NAME = "file_name";
	/**
	 * Keys for name, time and path extras.
	 */
	public static final String FILE_TIME = "file_time";
	public static final String FILE_PATH = "file_path";

	public static final String BROADCAST_GET_ALL_SETTING = "get_all_setting";
	public static final String BROADCAST_ADJUST_Seting_Failture = "adjust_setting_failure";
	public static final String BROADCAST_ADJUST_Setting_Success = "adjust_setting_success";
	/**
	 * Command timeout and record-time updates have their own actions, apart from the setting
	 * results.
	 */
	public static final String BROADCAST_COMMANDOUTTIME = "command_outtime";
	public static final String BROADCAST_COMMANDRECORDTIME = "command_record_time";
	/**
	 * Forbid and auto-upload are separate values.
	 */
	public static final String Common_Set_forbid = "upload_forbid";
	public static final String Common_Set_Upload_Auto = "upload_auto";

	public static final String Video_Add_Bright = "video_add_bright";
	/**
	 * Despite the name, the value reads "download_by_takePhoto".
	 */
	public static final String Common_Set_Download_Auto = "download_by_takePhoto";

	/**
	 * Three conversion values, for pictures, short videos and emergency videos.
	 */
	public static final String Conver_Picture = "conver_pic";
	public static final String Conver_MiniVideo="conver_minivideo";
	public static final String Conver_EmerVideo = "conver_emervideo";
	/**
	 * 时间对时
	 */
	public static final String BROADCAST_ADJUST_TIME_SUCCESS = "adjust_time_success";
	/**
	 * Time sync reports success and failure as separate actions.
	 */
	public static final String BROADCAST_ADJUST_TIME_FAILURE = "adjust_time_failure";

	/**
	 * dvr的restart
	 */
	public static final String BROADCAST_WIFI_RESTART = "wifi_restart";

	/**
	 * dvr restart outtime
	 */
	public static final String BROADCAST_WIFIRESTART_OUTTIME = "wifirestart_outtime";

	/**
	 * dvr restart over
	 */
	public static final String BROADCAST_WIFIRESTART_END = "wifirestart_end";

	/**
	 * dvr restart link
	 */
	public static final String BROADCAST_WIFIRESTART_SUCCESS_LINK = "wifirestart_success_link";

	/**
	 * Generic transfer completion, separate from the download and sync completions above.
	 */
	public static final String BROADCAST_FILETRANSFER_COMPLETELY = "filetransfer_completely";

	public static final String BROADCAST_FORMAT_SUCCESS = "format_success";
	/**
	 * Format results follow the same success and failure pairing.
	 */
	public static final String BROADCAST_FORMAT_FAILURE = "format_failure";
	public static final String BROADCAST_TAKE_PHOTO_SUCCESS = "TAKE_PHOTO_OVER";
	/**
	 * The photo action values are upper case, unlike most others here.
	 */
	public static final String BROADCAST_TAKE_PHOTO_FAILED = "TAKE_PHOTO_FAILTURE";
	/**
	 * Key for carrying the station-mode IP address.
	 */
	public static final String STA_IP = "sta_ip";
	public static final String BROADCAST_GET_REMOTEMEDIA_FILE_COMPLETELY = "get_remotemedia_file_completely";
	/**
	 * Remote media list completion and record-file success are independent actions.
	 */
	public static final String BROADCAST_GET_RECORDFILE_SUCCESS = "get_recordfile_success";


	//bean的key名称
	public static final String KEY_STRING="key_string";
	/**
	 * Bean values are stored under one key per type: string, int and boolean.
	 */
	public static final String KEY_INT="key_int";
	public static final String KEY_BOOLEAN="key_boolean";
	/**
	 * 网络请求的handler的what值
	 */
	//加载开始
	public  static final int LOAD_START=1111;
	//加载
	public  static final int LOAD_SUCCESS=1112;

}
