package com.renvevel.aiproforcloud.jsonobject;

/**
 * One GPS fix from a device, made Comparable on its time so fixes can be ordered chronologically.
 */
public class DeviceGPSData implements Comparable{
	private Long time;
	private Long productId;
	private float latitude;
	private float longitude;
	private float altitude;
	private float speed;
	private short course;
	private String dataId;

	public DeviceGPSData() {
	}

	public float getAltitude() {
		return altitude;
	}

	public short getCourse() {
		return course;
	}

	public String getDataId() {
		return dataId;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public Long getProductId() {
		return productId;
	}

	public float getSpeed() {
		return speed;
	}

	public Long getTime() {
		return time;
	}
	

	/**
	 * Orders by the two times, earlier first. A null time on either side throws
	 * NullPointerException on unboxing, and a non-DeviceGPSData argument throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object arg0) {
		return time.compareTo(((DeviceGPSData)arg0).time);
	}
}
