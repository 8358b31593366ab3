/*
 * Gives shared access to a resource's file name, coordinates and id, with setters for the name and
 * id. ResourceInfo and DrivingResourceInfo both implement it.
 */
package com.renvevel.aiproforcloud.jsonobject;

public interface BaseResourceInfo {

	public abstract String getFileName();

	public abstract float getLatitude();

	public abstract float getLongitude();

	public abstract String getId() ;

	public abstract void setFileName(String fileName);

	public abstract void setId(String id);
	
}
