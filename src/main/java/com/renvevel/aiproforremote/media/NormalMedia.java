/*
 * Wrapper whose media never has an expanded picture.
 */
package com.renvevel.aiproforremote.media;

public class NormalMedia extends AiproMedia {
	
	public NormalMedia(Media media) {
		super(media);
	}

	@Override
	public boolean isHaveExpandPicture() {
		return false;
	}

}
