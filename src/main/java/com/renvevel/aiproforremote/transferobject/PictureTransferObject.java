/*
 * Downloads a picture into FileSystemManager's download directory. On success it logs and toasts a
 * message built from tip_picture, the file name and tip_transfer_success, then registers the file
 * with MediaLibrary. A failure does nothing.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class PictureTransferObject  extends TransferObject{
	
	
	/**
	 * Behaves like the inherited Logd, since both tag the log with getClass() resolved at run
	 * time.
	 */
	@Override
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str );
	}

	public PictureTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
	}

	@Override
	public void transferSuccess() {
		Logd("150105 - transferSuccess - str = " + Application.getAppString(R.string.tip_picture) + name + Application.getAppString(R.string.tip_transfer_success));
		
		Application.showToast( Application.getAppString(R.string.tip_picture) + name + Application.getAppString(R.string.tip_transfer_success));
		// Passes 1 as the last argument, as the other picture transfers do; the video transfers
		// pass 0.
		MediaLibrary.getInstance().addLocalMedia(name , downloadPath , 0 , 1 );
	
	}
	
	/**
	 * Empty, so a failed picture transfer shows no toast, unlike the video transfers.
	 */
	@Override
	public void transferFail() {
	}

}
