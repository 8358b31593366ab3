/*
 * Local media item that reports the video type and the video placeholder drawable; its
 * constructors pass their arguments straight to LocalMedia.
 */
package com.renvevel.aiproforremote.media;

import com.renvevel.aiproforremote.ait.R;

public class LocalVideo extends LocalMedia {

	public LocalVideo(String title) {
		super(title);
	}

	public LocalVideo(String title, String size) {
		super(title, size);
	}

	public LocalVideo(String title, String size, String location) {
		super(title, size, location);
	}

	@Override
	public int getType() {
		return Media.TYPE_VIDEO;
	}

	@Override
	public int getDefaultPictureResID() {
		return R.drawable.video_default_icon;
	}

}
