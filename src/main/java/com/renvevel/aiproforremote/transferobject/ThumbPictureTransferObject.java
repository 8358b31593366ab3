/*
 * Requests a picture thumbnail by leaving downloadPath empty, which makes sendTransferCommand call
 * getFileThumbnail instead of getFile. Success does nothing; failure shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class ThumbPictureTransferObject extends TransferObject{

	@Override
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str );
	}
	
	public ThumbPictureTransferObject(String name, String directory) {
		super(name, directory);
		// Must stay an empty string, not null, because sendTransferCommand calls
		// downloadPath.equals.
		this.downloadPath = "" ;
	}

	@Override
	public void transferSuccess() {
		
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}
}
