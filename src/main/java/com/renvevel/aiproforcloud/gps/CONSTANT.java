package com.renvevel.aiproforcloud.gps;

/**
 * Fields are not final, so any code can reassign them globally.
 */
public class CONSTANT {
	public static double pi = 3.14159265358979324;
	// Krasovsky ellipsoid semi-major axis, in metres
	public static double a  = 6378245.0;  
	// Krasovsky ellipsoid eccentricity squared
	public static double ee = 0.00669342162296594323;  
	// mean earth radius, in metres
	public static int r = 6371229;
	}
