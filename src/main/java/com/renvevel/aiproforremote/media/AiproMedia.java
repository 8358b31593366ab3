/*
 * Wraps a Media and forwards title, size, picture, location and type to it. Each subclass decides
 * only whether the item has an expanded picture.
 */
package com.renvevel.aiproforremote.media;

import android.graphics.Bitmap;

public abstract class AiproMedia {
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_URGENCY = 1;
	
	Media media;
	
	public abstract boolean isHaveExpandPicture();
	
	public int getExpandPictureResID()
	{
		// -1 means no expanded picture resource; subclasses can override it.
		return -1;
	}
	
	public AiproMedia(Media media)
	{
		this.media = media;
	}
	
	public String getTitle()
	{
		return media.getTitle();
	}
	
	public String getSize()
	{
		return media.getSize();
	}
	
	public void setPicture(Bitmap bmp)
	{
		media.setBitmap(bmp);
	}
	
	public Bitmap getPicture()
	{
		return media.getBitmap();
	}
	
	public int getDefaultPictureResID()
	{
		return media.getDefaultPictureResID();
	}
	
	public String getLocation()
	{
		return media.getLocation();
	}
	
	public int getType()
	{
		return media.getType();
	}

}
