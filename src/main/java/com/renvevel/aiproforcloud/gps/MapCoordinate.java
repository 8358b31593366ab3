/*
 * Immutable latitude/longitude pair with no setters; CoordinateConvert returns each converted
 * point in a new one.
 */
package com.renvevel.aiproforcloud.gps;

/**
 * A point on the map, in degrees.
 */
public class MapCoordinate {

	private double latitude;

	private double longitude;

	public MapCoordinate(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

}
