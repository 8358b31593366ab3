/*
 * Describes one stored resource file with its owner, size, upload time, location and device ids,
 * and sorts newest first by upload time. Its setters write the file name and id, so a resource can
 * be renamed or given a new id after it is built.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ResourceInfo implements Comparable<ResourceInfo>, BaseResourceInfo  {

	private Long userId;
	private String fileName;
	private Long fileSize;
	private String description;
	private Long uploadTime;
	private String type;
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
		this.fileName = fileName;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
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

	/**
	 * Prints all fourteen fields in declaration order; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "ResourceInfo [userId=" + userId + ", fileName=" + fileName
				+ ", fileSize=" + fileSize + ", description=" + description
				+ ", uploadTime=" + uploadTime + ", type=" + type
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", gpsInfoId=" + gpsInfoId + ", id=" + id + ", deviceId="
				+ deviceId + ", deviceType=" + deviceType + ", isInBuffer="
				+ isInBuffer + ", resourceIndexId=" + resourceIndexId + "]";
	}

	/**
	 * Newest upload first. Equal times return 0. A null upload time on
	 * either side throws NullPointerException on unboxing.
	 */
	@Override
	public int compareTo(ResourceInfo arg0) {
		// Swapping the arguments gives descending order. With this resource uploaded at 500 and
		// arg0 at 300, Long.compare(300, 500) is -1, so this resource sorts first. Resources with
		// equal times compare as 0 and keep their input order only under a stable sort such as
		// Collections.sort.
		return Long.compare(arg0.getUploadTime(), this.getUploadTime());
	}
	
}
