/*
 * Media backed by the app's local store: bitmaps are read through a memory cache keyed by
 * location, then the database, and writes go to both.
 */
package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.function.BitmapCache;

public abstract class LocalMedia extends Media {

	public LocalMedia(String title, String size, String location) {
		super(title, size, location);
		this.location = location;
	}

	public LocalMedia(String title, String size) {
		super(title, size);
	}

	public LocalMedia(String title) {
		super(title);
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
				bc.addBitmapToMemCache(getLocation(), temp);
			}
		}
		else
		{
			temp = picture;
		}
		return temp;
	}
	
	public void setBitmap(Bitmap bmp)
	{
		// A null bitmap only flags this location's database entry for update; the picture field is
		// never set here, so getBitmap keeps reading from the cache or the database.
		if(bmp == null)
		{
			LocalMediaDatabaseControl.getInstance().setMediaBitmapUpdate(getLocation());
		}
		else
		{
			BitmapCache bc = BitmapCache.getInstance();
			bc.addBitmapToMemCache(getLocation(), bmp);
			LocalMediaDatabaseControl.getInstance().setMediaBitmap(bmp, getLocation());
		}
	}

}
