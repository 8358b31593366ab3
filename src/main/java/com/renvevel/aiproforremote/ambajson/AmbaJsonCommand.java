package com.renvevel.aiproforremote.ambajson;

/**
 * The camera's folders as the JSON command layer names them. They are the same folders the
 * Config.cgi listing reports, under the SD card root "/SD/".
 */
public class AmbaJsonCommand {

	public static final String ROOT_DIRECTORY = "/SD/";
	/** photos */
	public static final String DEAFAULT_DIRECTORY = "/SD/Photo";
	/** normal videos */
	public static final String SHARE_DIRECTORY = "/SD/Normal";
	public static final String EVENT_DIRECTORY = "/SD/Emergency";
	/** GPS tracks */
	public static final String TRACK_DIRECTORY = "/SD/GPS";
	/** the record lists photo.txt, share.txt and event.txt */
	public static final String RECORD_DIRECTORY = "/SD";
}
