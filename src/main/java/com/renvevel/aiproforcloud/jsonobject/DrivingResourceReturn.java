/*
 * Holds an array of driving resources with error text and status flags; only the array is exposed.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DrivingResourceReturn {

	DrivingResourceInfo[] data;
	String errorMessage;
	boolean hasErrors;
	boolean success;

	public DrivingResourceInfo[] getData() {
		return data;
	}

}
