/*
 * Plain data holder for one alarm: the device, the alarm time and type, the playback URL, and the
 * file's name and size.
 */
package com.renvevel.aiproforcloud.networklibrary;

public class AlarmRecord {
	public String strDevID; //设备ID
	public String strAlarmTime; //告警时间
	public short alarmType; // 告警类型
	public String strPlayUrl; //播放告警资源时的URL
	public String strFileName;
	public String strFileSize; //告警资源的大小(文件大小)
}
