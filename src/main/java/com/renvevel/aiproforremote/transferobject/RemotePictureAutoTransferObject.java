/*
 * Downloads a picture into the download directory. Its success handling depends on the public
 * isShowTip flag. When the flag is true it shows a toast and calls addLocalMedia; when it is false
 * it calls addLocalMediaNoTip and broadcasts the file name. It can also carry filePathInDvr, set
 * by the three-argument constructor or the setter, which the methods here only store and return. A
 * failure always shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class RemotePictureAutoTransferObject extends TransferObject{


	/**
	 * Read only in transferSuccess, so it must be set before the transfer completes; it defaults
	 * to showing the toast.
	 */
	public boolean isShowTip = true;
	@Override
	public void Logd(String str) {
		Application.Logd(getClass().getCanonicalName(),str);
	}


	/**
	 * Stays null when the two-argument constructor is used.
	 */
	private String filePathInDvr;

	public RemotePictureAutoTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
	}
	
	public RemotePictureAutoTransferObject(String name, String directory , String filePathInDvr) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
		this.filePathInDvr = filePathInDvr;
	}

	@Override
	public void transferSuccess() {
		
		if(isShowTip){
			Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));
			MediaLibrary.getInstance().addLocalMedia(name , downloadPath , 0 , 1 );
		}else{
			// add silently and notify listeners without uploading
			MediaLibrary.getInstance().addLocalMediaNoTip(name , downloadPath , 0 , 1 );
			UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_NoUpload", name);
		}
		
	}
	
	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}

	public String getFilePathInDvr() {
		return filePathInDvr;
	}

	public void setFilePathInDvr(String filePathInDvr) {
		this.filePathInDvr = filePathInDvr;
	}
}
