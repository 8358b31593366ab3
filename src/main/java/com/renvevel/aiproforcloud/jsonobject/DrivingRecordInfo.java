/*
 * Links one user's product recording to its DeviceDrivingRecord, together with resource counts and
 * ids, and orders such records by the nested record's start time. The no-arg constructor attaches
 * an empty DeviceDrivingRecord, so the getter returns non-null there. That record's start time is
 * null, though, so sorting such an object throws.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DrivingRecordInfo implements Comparable<DrivingRecordInfo> {
	private Long userId;
	private Long productId;
	private String deviceDrivingRecordId;
	private boolean recording;
	private Long resourceStoreCount;
	private Long resourceCount;
	private String recordId;

	/**
	 * This field is package-private, unlike the others, and the full constructor stores whatever
	 * reference it receives, including null.
	 */
	DeviceDrivingRecord deviceDrivingRecord;

	public DrivingRecordInfo() {
		deviceDrivingRecord = new DeviceDrivingRecord();
	}

	public DrivingRecordInfo(Long userId, Long productId,
			String deviceDrivingRecordId, boolean recording,
			Long resourceStoreCount, Long resourceCount, String recordId,
			DeviceDrivingRecord deviceDrivingRecord) {
		this.userId = userId;
		this.productId = productId;
		this.deviceDrivingRecordId = deviceDrivingRecordId;
		this.recording = recording;
		this.resourceStoreCount = resourceStoreCount;
		this.resourceCount = resourceCount;
		this.recordId = recordId;
		this.deviceDrivingRecord = deviceDrivingRecord;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getProductId() {
		return productId;
	}

	public String getDeviceDrivingRecordId() {
		return deviceDrivingRecordId;
	}

	public boolean isRecording() {
		return recording;
	}

	public Long getResourceStoreCount() {
		return resourceStoreCount;
	}

	public Long getResourceCount() {
		return resourceCount;
	}

	public String getRecordId() {
		return recordId;
	}

	public DeviceDrivingRecord getDeviceDrivingRecord() {
		return deviceDrivingRecord;
	}

	/**
	 * Later start times sort first. Equal start times return 0.
	 * Both records and their start times must be non-null.
	 */
	@Override
	public int compareTo(DrivingRecordInfo arg0) {
		// The arguments are swapped to reverse the natural order. If this record starts at 100 and
		// arg0 at 200, Long.compare(200, 100) returns 1, so this record sorts after arg0.
		return Long.compare(arg0.getDeviceDrivingRecord().getStartTime(),
				this.getDeviceDrivingRecord().getStartTime());
	}
}
