package com.renvevel.aiproforremote.object;

import android.graphics.Bitmap;

/**
 * A photo marker for the map: the picture and where it was taken.
 */
public class ThumbnailObject {

	private Bitmap bmp;
	private double latitude;
	private double longitude;

	public ThumbnailObject(Bitmap bmp, double latitude, double longitude) {
		this.bmp = bmp;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
