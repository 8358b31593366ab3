/*
 * Local media item that reports the picture type and the picture placeholder drawable; its
 * constructors pass their arguments straight to LocalMedia.
 */
package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.ait.R;

public class LocalPicture extends LocalMedia {

	public LocalPicture(String title, String size) {
		super(title, size);
	}

	public LocalPicture(String title) {
		super(title);
	}

	public LocalPicture(String title, String size, String location) {
		super(title, size, location);
	}

	@Override
	public int getType() {
		return Media.TYPE_PICTURE;
	}

	@Override
	public int getDefaultPictureResID() {
		return R.drawable.picture_default_icon;
	}
}
