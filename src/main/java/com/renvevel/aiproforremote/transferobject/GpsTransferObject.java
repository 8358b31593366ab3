/*
 * After a track file is downloaded into the download directory, it is deleted on the device under
 * AmbaJsonCommand.TRACK_DIRECTORY and the local copy is handed to LibNetwork for upload. A failed
 * transfer is ignored.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class GpsTransferObject  extends TransferObject{

	public GpsTransferObject(String name, String directory ) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
	}

	@Override
	public void transferSuccess() {
		Logd("uploadfile:" + downloadPath );
		// The device-side delete is issued before the upload is requested.
		AmbaDeviceCommand.deleteFile(AmbaJsonCommand.TRACK_DIRECTORY + "/" + name );
		LibNetwork.getInstance().UploadFile(downloadPath,  "00.00", "00.00", 5);
	}

	/**
	 * Empty: a failed track download gives no message, and the device file is not deleted, because
	 * the delete happens only on success.
	 */
	@Override
	public void transferFail() {
	}

}
