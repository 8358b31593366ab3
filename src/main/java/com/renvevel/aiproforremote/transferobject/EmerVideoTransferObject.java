/*
 * Downloads a video into FileSystemManager's emergency download directory. On success it shows a
 * toast and registers the file with MediaLibrary; on failure it shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class EmerVideoTransferObject extends TransferObject{
	public EmerVideoTransferObject(String name, String directory) {
		super(name, directory);
		// Plain concatenation with no separator added. Because the path is not empty,
		// sendTransferCommand sends a full getFile request, unless the name itself contains
		// ".IDR".
		downloadPath = FileSystemManager.getInstance().getEmerFileDownDirectory() + name;
	}

	@Override
	public void transferSuccess() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));
		// Passes the same arguments as VideoTransferObject; the picture transfers pass 1 as the
		// last argument instead.
		MediaLibrary.getInstance().addLocalMedia(name , downloadPath , 0 , 0 );
	}
	
	@Override
	public void transferFail() {
		Application.showToast( name + Application.getAppString(R.string.tip_file_transfer_failue) );
	}
}
