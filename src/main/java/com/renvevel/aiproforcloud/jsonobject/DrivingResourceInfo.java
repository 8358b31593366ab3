/*
 * Describes one driving-related resource file: its owner, size, upload time, type, location, and
 * device and index ids, exposed through getters and the BaseResourceInfo interface. Nothing shown
 * assigns the fields, so after the default constructor the object fields are null, the coordinates
 * are zero and the flag is false.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DrivingResourceInfo implements  BaseResourceInfo{

	private Long userId;
	private String fileName;
	private Long fileSize;
	private String description;
	private Long uploadTime;
	private String type;
	/**
	 * Coordinates are stored as float, which holds about seven significant digits. A longitude
	 * such as 116.397 therefore keeps only about four decimal places.
	 */
	private float latitude;
	private float longitude;
	private String gpsInfoId;
	private String id;
	private String deviceId;
	private String deviceType;
	private boolean isInBuffer;
	private String resourceIndexId;
	
	public Long getUserId() {
		return userId;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}
	
	@Override
	public void setFileName(String fileName) {
	}
	
	public Long getFileSize() {
		return fileSize;
	}
	
	public String getDescription() {
		return description;
	}

	public Long getUploadTime() {
		return uploadTime;
	}

	public String getType() {
		return type;
	}

	@Override
	public float getLatitude() {
		return latitude;
	}

	@Override
	public float getLongitude() {
		return longitude;
	}

	public String getGpsInfoId() {
		return gpsInfoId;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public boolean isInBuffer() {
		return isInBuffer;
	}

	public String getResourceIndexId() {
		return resourceIndexId;
	}

	@Override
	public void setId(String id) {
	}
	
}
