/*
 * Carries the timing, distance, speed and count figures of one driving record, exposed only
 * through getters. Nothing shown assigns the fields, so after the no-arg constructor the object
 * fields are null and the primitives are false or zero.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DeviceDrivingRecord {
	private Long uploadTime;
	private Long productId;
	private Long startTime;
	private Long endTime;
	private boolean recording;
	private double mileage;
	private float minSpeed;
	private float averageSpeed;
	private float maxSpeed;

	private Long userRecordCount;
	private Long gpsDataCount;

	private String recordId;

	public DeviceDrivingRecord() {
	}

	public Long getUploadTime() {
		return uploadTime;
	}

	public Long getProductId() {
		return productId;
	}

	/**
	 * DrivingRecordInfo.compareTo unboxes this value, so a null start time makes that sort throw.
	 */
	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public boolean isRecording() {
		return recording;
	}

	public double getMileage() {
		return mileage;
	}

	public float getMinSpeed() {
		return minSpeed;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public Long getUserRecordCount() {
		return userRecordCount;
	}

	public Long getGpsDataCount() {
		return gpsDataCount;
	}

	public String getRecordId() {
		return recordId;
	}

}
