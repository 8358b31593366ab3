/*
 * Request body for sharing several resources to the public square. It carries a map of content IDs
 * and a description, and userId is always set to an empty string.
 */
package com.renvevel.aiproforcloud.requestobject;

import java.util.Map;

public class ResourceShareToPiaza  {
	Map<String, String> contentIdMap;
	String userId;
	String shareDescription;

    public ResourceShareToPiaza(Map<String, String> strFileEntry , String shareDescription) {
				
		// The caller's map is stored by reference, not copied.
		contentIdMap = strFileEntry;
		userId ="";
		this.shareDescription = shareDescription;
		
	}

	public Map<String, String> getContentIdMap() {
		return contentIdMap;
	}

	public String getShareDescription() {
		return shareDescription;
	}

	public String getUserId() {
		return userId;
	}
}
