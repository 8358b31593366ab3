/*
 * Wrapper whose media always reports an expanded picture.
 */
package com.renvevel.aiproforremote.media;

public class UrgencyMedia extends AiproMedia {
	
	public UrgencyMedia(Media media) {
		super(media);
	}

	@Override
	public boolean isHaveExpandPicture() {
		return true;
	}
}
