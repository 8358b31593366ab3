/*
 * Observer callback that receives each new recording status as an ERecordStatus value.
 */
package com.renvevel.aiproforremote.appinterface;

import com.renvevel.aiproforremote.enumObject.ERecordStatus;

/**
 * 当前录像模块的回调接口
 *
 */
public interface RecordStatusObservers {
	void update(ERecordStatus status);
}
