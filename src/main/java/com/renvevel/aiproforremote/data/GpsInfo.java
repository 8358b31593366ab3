/*
 * Value holder for one GPS fix: position, speed and a validity flag, stored as given.
 */
package com.renvevel.aiproforremote.data;

public class GpsInfo {
	public double mfLatitude;		//纬度
	public double mfLongitude;		//经度
	public double mdSpeed;			//时速
	public boolean mbGPSDataValid; 
	/**
	 * Takes longitude before latitude, the reverse of the field order; swapped arguments silently
	 * swap the coordinates.
	 */
	public GpsInfo(double fLongitude, double fLatitude,double dSpeed, boolean bGPSDataValid) {
		mfLongitude = fLongitude;
		mfLatitude = fLatitude;
		this.mdSpeed = dSpeed;
		this.mbGPSDataValid = bGPSDataValid;
	}
	@Override
	public String toString() {
		return "GpsInfo [ mfLongitude=" + mfLongitude + ", mfLatitude="
				+ mfLatitude + ", mdSpeed=" + mdSpeed + ", mbGPSDataValid="
				+ mbGPSDataValid + "]";
	}
	
}
