/*
 * Maps each camera command to its JSON text by calling the inherited getJsonContent overloads with
 * a msg_id, an optional key or file path, an optional value, and a flag. No state is kept; every
 * method just returns a new string. The get-named 0x1 calls and the set-named 0x2 calls share keys
 * such as camera_clock, and the 0x9 option lists reuse those same keys.
 */
package com.renvevel.aiproforremote.ambajson;

/**
 * The JSON command texts that AmbaDeviceCommand queues, each under the msg_id it carries. Setting
 * names are the keys JsonParse reads back in a reply's "param". Builders that JsonProduction
 * already has are used from there (getReplySessionHolder is inherited as it is).
 */
public class AmbaJsonCommandString extends JsonProduction {

	/**
	 * Session start has its own inherited builder instead of a msg_id passed from here.
	 */
	public static String getStartSessionJson() {
		return getSessionJsonContent();
	}

	public static String getStopSessionJson() {
		return getJsonContent(0x102);
	}

	public static String getCurrentSettingJson() {
		return getJsonContent(0x3);
	}

	/**
	 * Unlike the other 0x1 calls, this one sends a value as well, using the four-argument form.
	 */
	public static String getSetEdog(String strEdog) {
		return getJsonContent(0x1, "apk_edog", strEdog, true);
	}

	public static String getCurrentAppStatus() {
		return getJsonContent(0x1, "app_status", true);
	}

	public static String getCameraClock() {
		return getJsonContent(0x1, "camera_clock", true);
	}

	public static String getSetCameraTime(String strCameraTime) {
		return getJsonContent(0x2, "camera_clock", strCameraTime, true);
	}

	/**
	 * The boolean is sent as the string "on" or "off"; getSetStreamWhileRecord below does the
	 * same.
	 */
	public static String getSetStdDefVideo(boolean bOn) {
		return getJsonContent(0x2, "std_def_video", bOn ? "on" : "off", true);
	}

	public static String getSetStreamWhileRecord(boolean bOn) {
		return getJsonContent(0x2, "stream_while_record", bOn ? "on" : "off", true);
	}

	public static String getSetStreamType(String strStreamType) {
		return getJsonContent(0x2, "stream_type", strStreamType, true);
	}

	public static String getSetVideoStamp(String strStamp) {
		return getJsonContent(0x2, "video_stamp", strStamp, true);
	}

	public static String getSetVideoQuality(String strQuality) {
		return getJsonContent(0x2, "video_quality", strQuality, true);
	}

	public static String getSetVideoResolution(String strResolution) {
		return getJsonContent(0x2, "video_resolution", strResolution, true);
	}

	public static String getSetVideoDynamic(String strDynamic) {
		return getJsonContent(0x2, "video_WDR", strDynamic, true);
	}

	public static String getSetPhotoStamp(String strStamp) {
		return getJsonContent(0x2, "photo_stamp", strStamp, true);
	}

	public static String getSetPhotoQuality(String strQuality) {
		return getJsonContent(0x2, "photo_quality", strQuality, true);
	}

	public static String getSetPhotoSize(String strSize) {
		return getJsonContent(0x2, "photo_size", strSize, true);
	}

	public static String getFormatJson() {
		return getJsonContent(0x4);
	}

	/**
	 * Total and free space share msg_id 0x5 and differ only in the key.
	 */
	public static String getTotalSpaceJson() {
		return getJsonContent(0x5, "total", true);
	}

	public static String getFreeSpaceJson() {
		return getJsonContent(0x5, "free", true);
	}

	public static String getFileNumJson() {
		return getJsonContent(0x6);
	}

	/**
	 * Every 0x9 option query passes false, while the 0x1 and 0x2 setting calls all pass true.
	 */
	public static String getVideoResolutionOption() {
		return getJsonContent(0x9, "video_resolution", false);
	}

	public static String getVideoQualityOption() {
		return getJsonContent(0x9, "video_quality", false);
	}

	public static String getVideoWDROption() {
		return getJsonContent(0x9, "video_WDR", false);
	}

	public static String getVideoStampOption() {
		return getJsonContent(0x9, "video_stamp", false);
	}

	public static String getPhotoSizeOption() {
		return getJsonContent(0x9, "photo_size", false);
	}

	public static String getPhotoQualityOption() {
		return getJsonContent(0x9, "photo_quality", false);
	}

	public static String getPhotoStampOption() {
		return getJsonContent(0x9, "photo_stamp", false);
	}

	public static String getDeviceInfo() {
		return getJsonContent(0xB);
	}

	public static String getBatteryJson() {
		return getJsonContent(0xD);
	}

	public static String getResetViewFinder() {
		return getJsonContent(0x103);
	}

	public static String getStopViewFinder() {
		return getJsonContent(0x104);
	}

	public static String getStartRecordJson() {
		return getJsonContent(0x201);
	}

	public static String getStopRecordJson() {
		return getJsonContent(0x202);
	}

	public static String getRecordTimeJson() {
		return getJsonContent(0x203);
	}

	public static String getTakePhotoJson() {
		return getJsonContent(0x301);
	}

	/**
	 * Both thumbnail forms use 0x401 with the file in the key position; only the third argument,
	 * "thumb" or "IDR", tells them apart.
	 */
	public static String getFileThumbnail(String strFile) {
		return getJsonContent(0x401, strFile, "thumb", false);
	}

	public static String getFileThumbnailIDR(String strFile) {
		return getJsonContent(0x401, strFile, "IDR", false);
	}

	/**
	 * The file path goes in the key position, as in getDeleteFile.
	 */
	public static String getFileInfo(String strFile) {
		return getJsonContent(0x402, strFile, false);
	}

	public static String getDeleteFile(String strFile) {
		return getJsonContent(0x501, strFile, false);
	}

	public static String getListFile() {
		return getJsonContent(0x502);
	}

	/**
	 * The no-argument form selects DEAFAULT_DIRECTORY, "/SD/Photo", and getSetTrackDirectory
	 * selects "/SD/GPS"; both go through the one-argument 0x503 form.
	 */
	public static String getSetCurrentDirectory() {
		return getSetCurrentDirectory(AmbaJsonCommand.DEAFAULT_DIRECTORY);
	}

	public static String getSetCurrentDirectory(String strDirectory) {
		return getJsonContent(0x503, strDirectory, false);
	}

	public static String getSetTrackDirectory() {
		return getSetCurrentDirectory(AmbaJsonCommand.TRACK_DIRECTORY);
	}

	public static String getCurrentDirectory() {
		return getJsonContent(0x504);
	}

	/**
	 * File transfers use dedicated inherited builders; PutFile also carries the file's md5 and
	 * size.
	 */
	public static String getFile(String strFile) {
		return getJsonContentGetFile(strFile);
	}

	public static String PutFile(String md5, String strFile, long size) {
		return getJsonContentPutFile(md5, strFile, size);
	}

	/**
	 * The success and failure reports for a file differ only in msg_id.
	 */
	public static String getRemoteFileSuccess(String strFile) {
		return getJsonContent(0x8000001, strFile, false);
	}

	public static String getRemoteFileFail(String strFile) {
		return getJsonContent(0x8000002, strFile, false);
	}

	public static String getRecordFileLocation() {
		return getJsonContent(0x8000003);
	}

	/**
	 * SSID and password travel together in the key and value positions with the flag true;
	 * setWifiName and setWifiPwd send each one alone with false.
	 */
	public static String getSetWifiSSIDOrPassword(String strSSID, String strPassword) {
		return getJsonContent(0x800000A, strSSID, strPassword, true);
	}

	public static String setWifiName(String strSSID) {
		return getJsonContent(0x800000B, strSSID, false);
	}

	public static String setWifiPwd(String strPassword) {
		return getJsonContent(0x800000C, strPassword, false);
	}

	public static String getEventFile() {
		return getJsonContent(0x8000010);
	}

	public static String getPhotoFile() {
		return getJsonContent(0x8000011);
	}

	public static String getVideoFile() {
		return getJsonContent(0x8000012);
	}

	public static String notifyUpdate() {
		return getJsonContent(0x8000013);
	}

	public static String CompleteUpdate() {
		return getJsonContent(0x8000014);
	}

	public static String getGPSFile() {
		return getJsonContent(0x8000015);
	}

	public static String deleteGpsFile(String strFile) {
		return getJsonContent(0x8000016, strFile, false);
	}

	/**
	 * Same argument shape as getSetWifiSSIDOrPassword, but under id 0x8000017.
	 */
	public static String SetHotSpot(String strSSID, String strPassword) {
		return getJsonContent(0x8000017, strSSID, strPassword, true);
	}

	public static String setApMode() {
		return getJsonContent(0x8000018);
	}

	/**
	 * Carries no parameter, only its msg_id.
	 */
	public static String SendHeart() {
		return getJsonContent(0x8000019);
	}

	public static String ReStoreDefault() {
		return getJsonContent(0x800001B);
	}
}
