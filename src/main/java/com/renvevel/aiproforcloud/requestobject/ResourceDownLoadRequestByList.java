/*
 * Batch download request that wraps a map of file entries with an empty user ID. The map is kept
 * by reference, so later changes the caller makes to it are visible through getFileEntry.
 */
package com.renvevel.aiproforcloud.requestobject;

import java.util.Map;

public class ResourceDownLoadRequestByList  {
	Map<String, String> fileEntry;
	String userId;
	
	
	
    public ResourceDownLoadRequestByList(Map<String, String> strFileEntry) {
				
		fileEntry = strFileEntry;
		userId ="";
		
	}

	public Map<String, String> getFileEntry() {
		return fileEntry;
	}

	public String getUserId() {
		return userId;
	}

	

	
	
}
