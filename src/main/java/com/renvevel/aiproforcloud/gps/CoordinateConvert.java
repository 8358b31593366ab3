/*
 * Only WGS84_To_BD09 is public. It applies the GCJ-02 offset first, then feeds that result's
 * latitude and longitude into the BD-09 step; each step returns a new MapCoordinate.
 */
package com.renvevel.aiproforcloud.gps;

/**
 * GPS fixes come in WGS-84. They are offset to GCJ-02 (Krasovsky ellipsoid, see CONSTANT) and
 * then to BD-09, the coordinates Baidu maps use.
 */
public class CoordinateConvert {

	/**
	 * pi scaled by 3000/180, the angle factor used by the BD-09 perturbations.
	 */
	private static final double x_pi = CONSTANT.pi * 3000.0 / 180.0;

	public static MapCoordinate WGS84_To_BD09(double lat, double lon)
	{
		MapCoordinate gcj = WGS84_To_GCJ02(lat, lon);
		return GCJ02_To_BD09(gcj.getLatitude(), gcj.getLongitude());
	}

	private static MapCoordinate WGS84_To_GCJ02(double lat, double lon)
	{
		// Both offsets are polynomial-plus-sine functions of the point taken relative to longitude
		// 105, latitude 35; at exactly that point transformLat gives -100 and transformLon gives
		// 300.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * CONSTANT.pi;
		double magic = Math.sin(radLat);
		magic = 1 - CONSTANT.ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The offsets become degrees by dividing by the meridian radius a(1-ee)/(1-ee·sin²)^1.5
		// for latitude and by the parallel radius a·cos/√magic for longitude.
		dLat = (dLat * 180.0) / ((CONSTANT.a * (1 - CONSTANT.ee)) / (magic * sqrtMagic) * CONSTANT.pi);
		dLon = (dLon * 180.0) / (CONSTANT.a / sqrtMagic * Math.cos(radLat) * CONSTANT.pi);
		return new MapCoordinate(lat + dLat, lon + dLon);
	}

	private static MapCoordinate GCJ02_To_BD09(double lat, double lon)
	{
		// In polar form the radius and angle get small sine and cosine nudges, then fixed shifts
		// of 0.006 (latitude) and 0.0065 (longitude) are added.
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * x_pi);
		return new MapCoordinate(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y)
	{
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * CONSTANT.pi) + 20.0 * Math.sin(2.0 * x * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * CONSTANT.pi) + 40.0 * Math.sin(y / 3.0 * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * CONSTANT.pi) + 320 * Math.sin(y * CONSTANT.pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y)
	{
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * CONSTANT.pi) + 20.0 * Math.sin(2.0 * x * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * CONSTANT.pi) + 40.0 * Math.sin(x / 3.0 * CONSTANT.pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * CONSTANT.pi) + 300.0 * Math.sin(x / 30.0 * CONSTANT.pi)) * 2.0 / 3.0;
		return ret;
	}

}
