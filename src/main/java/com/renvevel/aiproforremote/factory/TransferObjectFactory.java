/*
 * Creates transfer objects for local and remote file paths. One overload picks the concrete class
 * from a type code. Two more overloads build the remote-picture kinds that also need a file name
 * on the DVR. Every call constructs a new object, and an unmatched type code still returns a
 * picture transfer object instead of null.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.transferobject.EmerVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.GpsTransferObject;
import com.renvevel.aiproforremote.transferobject.PictureTransferObject;
import com.renvevel.aiproforremote.transferobject.RecordFileTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureAutoTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbEmerVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbPictureTransferObject;
import com.renvevel.aiproforremote.transferobject.ThumbVideoTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;
import com.renvevel.aiproforremote.transferobject.VideoTransferObject;

public class TransferObjectFactory {
	/**
	 * Type codes for the first produce overload, numbered 0 to 9.
	 */
	public final static int PICTURE_TRANSFEROBJECT = 0;
	public final static int RECORDFILE_TRANSFEROBJECT = 1;
	public final static int REMOTEPICTURE_TRANSFEROBJECT = 2;
	public final static int THUMB_TRANSFEROBJECT = 3;
	public final static int VIDEO_TRANSFEROBJECT = 4;
	public final static int GPS_OBJCET = 5;
	public final static int VIDEO_THUMB_TRANSFEROBJECT = 6;
	public final static int Emergency_VIDEO_THUMB_TRANSFEROBJECT = 7;
	public final static int AutoDownPic = 8;
	public final static int Emergency_VIDEO_TRANSFEROBJECT = 9;

	/**
	 * Passes both locations straight to the chosen constructor. Code 2 has no case of its own, so
	 * it reaches the default and yields a PictureTransferObject like any unknown code.
	 */
	public static TransferObject produce(int type, String localLocation, String remoteLocation){
		switch (type) {
		case PICTURE_TRANSFEROBJECT:
			return new PictureTransferObject(localLocation, remoteLocation);
		case RECORDFILE_TRANSFEROBJECT:
			return new RecordFileTransferObject(localLocation, remoteLocation);
		case VIDEO_TRANSFEROBJECT:
			return new VideoTransferObject(localLocation, remoteLocation);
		case THUMB_TRANSFEROBJECT:
			return new ThumbPictureTransferObject(localLocation, remoteLocation);
		case GPS_OBJCET:
			return new GpsTransferObject(localLocation, remoteLocation);
		case VIDEO_THUMB_TRANSFEROBJECT:
			return new ThumbVideoTransferObject(localLocation, remoteLocation);
		case Emergency_VIDEO_THUMB_TRANSFEROBJECT:
			return new ThumbEmerVideoTransferObject(localLocation, remoteLocation);
		case Emergency_VIDEO_TRANSFEROBJECT:
			return new EmerVideoTransferObject(localLocation, remoteLocation);
		// Uses the two-location constructor, so unlike the three-string overload below, no DVR
		// name is set.
		case AutoDownPic:
			return new RemotePictureAutoTransferObject(localLocation, remoteLocation);
		// Falls back to a picture transfer for any code not matched above.
		default:
			return new PictureTransferObject(localLocation, remoteLocation);
		}
	}
	
	/**
	 * Builds the remote-picture kind directly with its DVR file name and a flag for whether it is
	 * a thumbnail.
	 */
	public static RemotePictureTransferObject produce(String localLocation, String remoteLocation, String nameINDVR, boolean bIsThumb){
		
		return new RemotePictureTransferObject(localLocation, remoteLocation, nameINDVR, bIsThumb);
	}
	
	/**
	 * Builds the automatic remote-picture kind with its DVR file name.
	 */
	public static RemotePictureAutoTransferObject produce(String localLocation, String remoteLocation, String nameINDVR){
		
		return new RemotePictureAutoTransferObject(localLocation, remoteLocation, nameINDVR);
	}
}
