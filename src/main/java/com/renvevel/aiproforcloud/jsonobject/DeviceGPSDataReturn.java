/*
 * Holds an array of GPS points with error text and status flags; only the array is exposed.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DeviceGPSDataReturn {

	DeviceGPSData[] data;
	String errorMessage;
	boolean hasErrors;
	boolean success;

	public DeviceGPSData[] getData() {
		return data;
	}
}
