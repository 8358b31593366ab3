/*
 * Holds public string fields describing one media file: its id, name, size, modification time and
 * playback path.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class MediaInfo {
	public String resourceID;
	public String fileName;
	public String size;
	public String lastModifiedTime;//时间
	public String playPath;		//路径
}
