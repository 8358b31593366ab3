/*
 * Request body describing a driving record to share: the device-side and server record IDs, and
 * how many resources and GPS points the record carries.
 */
package com.renvevel.aiproforcloud.requestobject;

public class DrivingShareRequest {
	int userId;
	String deviceRecordId;
	String recordId;
	int gpsDataCount;
	int resourceCount;
	
	

	public int getUserId() {
		return userId;
	}

	public String getDeviceRecordId() {
		return deviceRecordId;
	}

	public String getRecordId() {
		return recordId;
	}

	public int getGpsDataCount() {
		return gpsDataCount;
	}

	public int getResourceCount() {
		return resourceCount;
	}
	
	
	
	/**
	 * The arguments put resourceCount before gpsDataCount. userId is always fixed at 1 instead of
	 * being passed in.
	 */
	public DrivingShareRequest(String deviceRecordId, String recordId,int resourceCount,int gpsDataCount) {
		super();
		this.recordId = recordId;
		this.deviceRecordId = deviceRecordId;
		this.userId = 1;
		this.gpsDataCount = gpsDataCount;
		this.resourceCount = resourceCount;
	}
	
	
}
