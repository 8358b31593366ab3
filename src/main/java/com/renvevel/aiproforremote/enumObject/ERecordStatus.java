/*
 * Recording state: actively recording or on standby.
 */
package com.renvevel.aiproforremote.enumObject;

public enum ERecordStatus {
	Recording,//正在录像
	Standby,//待机状态
}
