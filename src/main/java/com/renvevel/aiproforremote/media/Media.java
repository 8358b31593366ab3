/*
 * Base model for a media entry holding title, size, location and an optional bitmap; subclasses
 * supply the type code and placeholder drawable. getBitmap prefers the held picture, then the
 * shared memory cache keyed by location, then the local database.
 */
package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.BitmapCache;

public abstract class Media {
	
	protected String title;
	/**
	 * Location is left null by the one- and two-argument constructors, yet it is the key for every
	 * cache and database lookup.
	 */
	String size, location;
	Bitmap picture;
	
	public static final String TAG = "Aipro-Media";
	
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_PICTURE = 1;
	
	public void Logd(String text)
	{
		Application.Logd(TAG, text);
	}
	
	public Media(String title)
	{
		this.title = title;
	}
	
	public Media(String title, String size)
	{
		this.title = title;
		this.size = size;
	}
	
	public Media(String title, String size, String location)
	{
		this.title = title;
		this.size = size;
		this.location = location;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getSize()
	{
		return size;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public void setBitmap(Bitmap bmp)
	{
		picture = bmp;
	}
	
	public Bitmap getBitmap()
	{
		Bitmap temp = null;
		if(picture == null)
		{
			BitmapCache bc = BitmapCache.getInstance();
			temp = bc.getBitmapFromMemCache(getLocation());
			if(temp == null)
			{
				temp = LocalMediaDatabaseControl.getInstance().getPicture(getLocation());
				// The database result is cached, so the next call for this location skips the
				// database.
				bc.addBitmapToMemCache(getLocation(), temp);
			}
		}
		else
		{
			temp = picture;
		}
		return temp;
	}
	
	public abstract int getType();
	
	public abstract int getDefaultPictureResID();
}
