/*
 * Download request for a batch of file entries of one resource type, given as strType. userId is
 * always set to an empty string, and the map is kept by reference.
 */
package com.renvevel.aiproforcloud.requestobject;

import java.util.Map;

public class VideoDownLoadRequest  {
	Map<String, String> fileEntry;
	String userId;
	String resourceType;
	

	public VideoDownLoadRequest(Map<String, String>  strFileEntry , String strType) {
		
		fileEntry = strFileEntry;
		userId ="";
		resourceType = strType;
	}

	public Map<String, String> getFileEntry() {
		return fileEntry;
	}

	public String getUserId() {
		return userId;
	}

	public String getResourceType() {
		return resourceType;
	}
}
