/*
 * Builds device requests and hands them to the CommandControl singleton. Each public static method
 * pairs a fixed integer with a JSON string from the matching AmbaJsonCommandString builder and
 * calls addCommand once. The class keeps no state and sends nothing itself, so the order of calls
 * here is the order in which addCommand receives them. The integer alone does not identify a
 * request, because many methods share one: 2 for the video, photo, clock and stream setters, 9 for
 * the option queries, 1283 for the three directory setters. The JSON payload is what tells these
 * apart.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommandString;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.CommandControl;

public class AmbaDeviceCommand {

	/**
	 * Tag that both logging helpers below pass to Application.Logd.
	 */
	public static final String TAG = "Aipro-AmbaDeviceCommand";
	
	private static void Logd(String strMsg) {
		Application.Logd(TAG, strMsg);
	}

	/**
	 * Logs through Application.Logd under TAG, making the same call as Logd.
	 */
	private static void Loge(String strMsg) {
		Application.Logd(TAG, strMsg);
	}

	/**
	 * Queues 257 with the start-session JSON. It pairs with StopSessionJson, which queues 258.
	 */
	public static void startSession() {
		CommandControl.getInstance().addCommand(
				257,
				AmbaJsonCommandString.getStartSessionJson());
	}

	public static void StopSessionJson() {
		CommandControl.getInstance().addCommand(
				258,
				AmbaJsonCommandString.getStopSessionJson());
	}

	/**
	 * Takes no arguments; the whole request body comes from getCurrentSettingJson.
	 */
	public static void getCurrentSetting() {
		CommandControl.getInstance().addCommand(
				3,
				AmbaJsonCommandString.getCurrentSettingJson());
	}

	/**
	 * Passes strEdog unchanged to getSetEdog. This setter uses 1, the integer that getAppStatus
	 * and getCameraClock also use, rather than the 2 most setters share.
	 */
	public static void setEdog(String strEdog) {
		CommandControl.getInstance().addCommand(
				1,
				AmbaJsonCommandString.getSetEdog(strEdog));
	}
	
	public static void RestoreDefault(){
		CommandControl.getInstance().addCommand(
				134217755,
				AmbaJsonCommandString.ReStoreDefault());
	}
	
	// For update clock
	public static void setCameraClock(String strCameraTime) {
		// Sends strCameraTime as given. SetCameraTime below builds the same request from
		// UtilAssist.getSystemtime instead of a caller value.
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetCameraTime(strCameraTime));
	}
	
	public static void Format(){
		// Queues 4 with the format JSON immediately; this method has no confirmation step.
		CommandControl.getInstance().addCommand(
				4,
				AmbaJsonCommandString.getFormatJson());
	}
	
	public static void SetWifiName(String strWifiName){
		// SetWifiName and SetWifiPWD queue separate requests, 134217739 and 134217740.
		// setWifiSSIDOrPassword sends both values in one request under 134217738.
		CommandControl.getInstance().addCommand(
				134217739,
				AmbaJsonCommandString.setWifiName(strWifiName));
	}
	
	public static void SetWifiPWD(String strWifiPWD){
		CommandControl.getInstance().addCommand(
				134217740,
				AmbaJsonCommandString.setWifiPwd(strWifiPWD));
	}
	
	public static void sendHeart(){
		CommandControl.getInstance().addCommand(
				134217753,
				AmbaJsonCommandString.SendHeart());
	}
	
	public static void notifyUpdate(){
		CommandControl.getInstance().addCommand(
				134217747,
				AmbaJsonCommandString.notifyUpdate());
	}
	
	public static void CompleteUpdate(){
		CommandControl.getInstance().addCommand(
				134217748,
				AmbaJsonCommandString.CompleteUpdate());
	}
	
	// Get Total Space
	public static void getTotalSpace() {
		// getTotalSpace and getFreeSpace both queue 5; only their JSON differs.
		CommandControl.getInstance().addCommand(
				5,
				AmbaJsonCommandString.getTotalSpaceJson());
	}
	
	// Get Free Space
	public static void getFreeSpace() {
		CommandControl.getInstance().addCommand(
				5,
				AmbaJsonCommandString.getFreeSpaceJson());
	}
	
	public static void getDeviceInfo() {
		CommandControl.getInstance().addCommand(
				11,
				AmbaJsonCommandString.getDeviceInfo());
	}
	
	// get file number
	public static void getFileNum() {
		CommandControl.getInstance().addCommand(
				6,
				AmbaJsonCommandString.getFileNumJson());
	}
	
	// get battery state from camera
		public static void getBattery() {
			// Queues 13 with the battery JSON; no argument is needed.
			CommandControl.getInstance().addCommand(
					13,
					AmbaJsonCommandString.getBatteryJson());
		}
	
	// start record
	public static void startRecord() {
		// startRecordByUser queues this same pair, 513 with getStartRecordJson. stopRecordByUser
		// likewise repeats stopRecord's 514.
		CommandControl.getInstance().addCommand(
				513,
				AmbaJsonCommandString.getStartRecordJson());
	}

	// stop record
	public static void stopRecord() {
		CommandControl.getInstance().addCommand(
				514,
				AmbaJsonCommandString.getStopRecordJson());
	}
		
	public static void getRecordTime() {
		CommandControl.getInstance().addCommand(
				515,
				AmbaJsonCommandString.getRecordTimeJson());
	}

	// set std-def-video
	public static void SetStdDefVideo(boolean strStdDefVideo){
		// Passes the boolean to getSetStdDefVideo under 2, like the other setters.
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetStdDefVideo(strStdDefVideo));
	}

	// set StreamWhileRecord
	public static void SetStreamWhileRecord(boolean strStreamWhileRecord){
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetStreamWhileRecord(strStreamWhileRecord));
	}
	
	public static void setStreamType(String strStreamType){
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetStreamType(strStreamType));
	}

	public static void getAppStatus() {
		// getAppStatus and getCurrentAppStatus queue the identical pair: 1 with the
		// getCurrentAppStatus JSON.
		CommandControl.getInstance().addCommand(
				1,
				AmbaJsonCommandString.getCurrentAppStatus());
	}

	// GetCameraClock
	public static void getCameraClock(){
		// Reading the clock uses 1, while both clock setters use 2.
		CommandControl.getInstance().addCommand(
				1,
				AmbaJsonCommandString.getCameraClock());
	}
	
	public static void getCurrentDirectory() {
		// Reading the current directory uses 1284, while all three directory setters use 1283.
		CommandControl.getInstance().addCommand(
				1284,
				AmbaJsonCommandString.getCurrentDirectory());
	}
	
	public static void getPhotoFile() {
		// The photo, video, event and GPS listings use 134217745, 134217746, 134217744 and
		// 134217749 respectively, each with its own JSON.
		CommandControl.getInstance()
				.addCommand(134217745,
						AmbaJsonCommandString.getPhotoFile());
	}

	public static void getVideoFile() {
		CommandControl.getInstance()
				.addCommand(134217746,
						AmbaJsonCommandString.getVideoFile());
	}

	public static void getEventFile() {
		CommandControl.getInstance()
				.addCommand(134217744,
						AmbaJsonCommandString.getEventFile());
	}

	public static void getGPSFile() {
		CommandControl.getInstance().addCommand(
				134217749,
				AmbaJsonCommandString.getGPSFile());
	}

	public static void setApMode(){
		CommandControl.getInstance().addCommand(
				134217752,
				AmbaJsonCommandString.setApMode());
	}
	
	public static void deleteGpsFile(String strGpsFileName) {
		// The name goes to deleteGpsFile unchecked. deleteFile below uses 1281 with a different
		// builder.
		CommandControl.getInstance().addCommand(
				134217750,
				AmbaJsonCommandString.deleteGpsFile(strGpsFileName));
	}

	public static void setCurrentDirectoryDefault() {
		// Shares 1283 with setCurrentDirectory, but the JSON comes from the no-argument
		// getSetCurrentDirectory overload.
		CommandControl
				.getInstance()
				.addCommand(
						1283,
						AmbaJsonCommandString.getSetCurrentDirectory());
	}
	
	public static void setTrackDirectory() {
		// Also uses 1283; only the getSetTrackDirectory payload sets it apart from the other two
		// directory setters.
		CommandControl
				.getInstance()
				.addCommand(
						1283,
						AmbaJsonCommandString.getSetTrackDirectory());
	}

	public static void getFileThumbnail(String strFileThumbnail) {
		// getFileThumbnail and getFileThumbnailIDR share 1025 and differ only in which builder
		// formats strFileThumbnail.
		CommandControl
				.getInstance()
				.addCommand(
						1025,
						AmbaJsonCommandString
								.getFileThumbnail(strFileThumbnail));
	}
	public static void getFileThumbnailIDR(String strFileThumbnail) {
		CommandControl
				.getInstance()
				.addCommand(
						1025,
						AmbaJsonCommandString
								.getFileThumbnailIDR(strFileThumbnail));
	}
	public static void getListFile() {
		CommandControl.getInstance().addCommand(
				1282,
				AmbaJsonCommandString.getListFile());
	}

	public static void getRecordFileLocation() {
		CommandControl
				.getInstance()
				.addCommand(
						134217731,
						AmbaJsonCommandString.getRecordFileLocation());
	}

	public static void getRemoteFileSuccess(String strRemoteFile) {
		// Success and failure reports for strRemoteFile use neighbouring integers: 134217729 here
		// and 134217730 in getRemoteFileFail.
		CommandControl
				.getInstance()
				.addCommand(
						134217729,
						AmbaJsonCommandString.getRemoteFileSuccess(strRemoteFile));
	}

	public static void getRemoteFileFail(String strRemoteFile) {
		CommandControl
				.getInstance()
				.addCommand(
						134217730,
						AmbaJsonCommandString.getRemoteFileFail(strRemoteFile));
	}

	public static void setCurrentDirectory(String strCurrentDirectory) {
		CommandControl
				.getInstance()
				.addCommand(
						1283,
						AmbaJsonCommandString
								.getSetCurrentDirectory(strCurrentDirectory));
	}

	public static void getCurrentAppStatus() {
		CommandControl
				.getInstance()
				.addCommand(
						1,
						AmbaJsonCommandString.getCurrentAppStatus());
	}

	public static void resetViewFinder() {
		// resetViewFinder and StopViewFinder use 259 and 260, the numbers that follow the session
		// pair 257 and 258.
		CommandControl
				.getInstance()
				.addCommand(259,
						AmbaJsonCommandString.getResetViewFinder());
	}

	public static void StopViewFinder() {
		CommandControl
				.getInstance()
				.addCommand(260,
						AmbaJsonCommandString.getStopViewFinder());
	}

	public static void getFile(String strDeleteFile) {
		// Passes its argument to the getFile builder under 1285.
		CommandControl
				.getInstance()
				.addCommand(1285,
						AmbaJsonCommandString.getFile(strDeleteFile));
	}
	public static void putFile(String md5,String strPutFile,long size) {
		// PutFile formats the md5 text, the file name and the long size into one JSON string.
		// Nothing is checked here.
		CommandControl
				.getInstance()
				.addCommand(1286,AmbaJsonCommandString.PutFile(md5,strPutFile,size));
	}

	public static void deleteFile(String strDeleteFile) {
		CommandControl
				.getInstance()
				.addCommand(1281,
						AmbaJsonCommandString.getDeleteFile(strDeleteFile));
	}
	
	public static void getFileInfo(String strDeleteFile) {
		CommandControl
				.getInstance()
				.addCommand(1026,
						AmbaJsonCommandString.getFileInfo(strDeleteFile));
	}

	public static void getVideoResolutionOption() {
		// The seven option queries from here on all use 9; only their JSON tells them apart.
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getVideoResolutionOption());
	}

	public static void getVideoQualityOption() {
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getVideoQualityOption());
	}

	public static void getVideoWDROption() {
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getVideoWDROption());
	}

	public static void getVideoStampOption() {
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getVideoStampOption());
	}

	public static void getPhotoSizeOption() {
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getPhotoSizeOption());
	}

	public static void getPhotoQualityOption() {
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getPhotoQualityOption());
	}

	public static void getPhotoStampOption() {
		CommandControl
				.getInstance()
				.addCommand(
						9,
						AmbaJsonCommandString.getPhotoStampOption());
	}

	public static void startRecordByUser() {
		CommandControl.getInstance().addCommand(
				513,
				AmbaJsonCommandString.getStartRecordJson());
	}

	public static void stopRecordByUser() {
		CommandControl.getInstance().addCommand(
				514,
				AmbaJsonCommandString.getStopRecordJson());
	}

	public static void TakePhotoByUser() {
		// 769 appears only here.
		CommandControl.getInstance().addCommand(
				769,
				AmbaJsonCommandString.getTakePhotoJson());
	}

	public static void SetVideoStamp(String strStamp) {
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetVideoStamp(strStamp));
	}

	public static void SetVideoQuality(String strQuality) {
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetVideoQuality(strQuality));
	}

	public static void SetVideoResolution(String strResolution) {
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetVideoResolution(strResolution));
	}
	public static void SetVideoDynamic(String strResolution) {
		// Under 2, this passes its argument to getSetVideoDynamic, not to getSetVideoResolution.
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetVideoDynamic(strResolution));
	}

	public static void SetPhotoStamp(String strStamp) {
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetPhotoStamp(strStamp));
	}

	public static void SetPhotoQuality(String strQuality) {
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetPhotoQuality(strQuality));
	}

	public static void SetPhotoSize(String strSize) {
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetPhotoSize(strSize));
	}

	public static void SetCameraTime() {
		// The time is read when this method runs, so the queued JSON carries the time the request
		// was built, not the time it is sent.
		CommandControl.getInstance().addCommand(
				2,
				AmbaJsonCommandString.getSetCameraTime(UtilAssist.getSystemtime()));
	}

	public static void setWifiSSIDOrPassword(String strWifiSSID,
			String strWifiPassword) {
		// Both values go into one request built by getSetWifiSSIDOrPassword.
		CommandControl
				.getInstance()
				.addCommand(
						134217738,
						AmbaJsonCommandString.getSetWifiSSIDOrPassword(
								strWifiSSID, strWifiPassword));
	}

	public static void setHotSpot(String strWifiSSID,
			String strWifiPassword){
		
		// Takes the same two values as setWifiSSIDOrPassword but queues 134217751 through
		// SetHotSpot.
		CommandControl
		.getInstance()
		.addCommand(
				134217751,
				AmbaJsonCommandString.SetHotSpot(
						strWifiSSID, strWifiPassword));
		
		
	}
	
	
	
	public static void replySessionHolder() {
		// 1793 appears only here, with the argument-free getReplySessionHolder JSON.
		CommandControl
		.getInstance()
		.addCommand(
				1793,
				AmbaJsonCommandString.getReplySessionHolder());
	}
}
