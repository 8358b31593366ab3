/*
 * Downloads a video into FileSystemManager's download directory. On success it shows a toast and
 * registers the file with MediaLibrary, using 0 as the last argument like the emergency video. On
 * failure it shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class VideoTransferObject  extends TransferObject{

	
	public VideoTransferObject(String name, String directory ) {
		super(name, directory);
		// The path is not empty and normally has no ".IDR", so sendTransferCommand requests the
		// full file with getFile.
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
	}

	

	@Override
	public void transferSuccess() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));
		MediaLibrary.getInstance().addLocalMedia(name , downloadPath , 0 , 0 );
	}
	
	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

}
