/*
 * Request body for downloading one resource, identified by its file name and resource ID.
 */
package com.renvevel.aiproforcloud.requestobject;

public class ResourceDownLoadRequest  {
	
	String resourceId;
	String userId;
	String fileName;
	
	String resourceType;
	
	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourcetype) {
		this.resourceType = resourcetype;
	}

	public ResourceDownLoadRequest(String fileName, String resourceId) {
		
		this.fileName = fileName;
		this.resourceId = resourceId;
		userId ="";
		// resourceType starts as "Picture" and is the only field with a setter; userId is always
		// empty.
		resourceType = "Picture";
	}

	public String getFileName() {
		return fileName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getUserId() {
		return userId;
	}

	
	
}
