/*
 * On success it broadcasts "get_recordfile_success" with the local downloadPath through
 * UtilAssist, and leaves further handling to the receivers. No media-library entry is made, and
 * failure is ignored.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class RecordFileTransferObject extends TransferObject{
	public static final char DIRECTORY_SYMBOL = '/';
	/**
	 * Evaluates to "D:/".
	 */
	public static final String PATHINDVR_D = "D:" + DIRECTORY_SYMBOL;
	public static final String PATHINDEVICE = AmbaJsonCommand.ROOT_DIRECTORY;

	public RecordFileTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
	}

	@Override
	public void transferSuccess() {
		Logd("----------Util_SendBroadCast-----BROADCAST_GET_RECORDFILE_SUCCESS");
		// The receiver gets the local file path, not the device path.
		UtilAssist.Util_SendBroadCast("get_recordfile_success", downloadPath);
	}
	
	@Override
	public void transferFail() {
	}

}
