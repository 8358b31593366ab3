/*
 * Picture transfer that can be stored in the download directory or in the download cache
 * directory, chosen by a constructor flag. With isShowTip true (the default), success shows a
 * toast and registers the file with MediaLibrary. With it false, success only broadcasts the file
 * name and does not register the file here. It may carry filePathInDvr, which the code here only
 * stores and returns. A failure always shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;

public class RemotePictureTransferObject extends TransferObject{


	public boolean isShowTip = true;
	@Override
	public void Logd(String str) {
		Application.Logd(getClass().getCanonicalName(),str);
	}


	private String filePathInDvr;

	public RemotePictureTransferObject(String name, String directory) {
		super(name, directory);
		downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
	}
	
	/**
	 * bResolutionPic true stores the file under getFileDownCacheDirectory, false under
	 * getFileDownDirectory. In both cases the name is appended directly, so sendTransferCommand
	 * issues getFile.
	 */
	public RemotePictureTransferObject(String name, String directory , String filePathInDvr , boolean bResolutionPic) {
		super(name, directory);
		if(!bResolutionPic){
			downloadPath = FileSystemManager.getInstance().getFileDownDirectory() + name ;
		}else{
			downloadPath = FileSystemManager.getInstance().getFileDownCacheDirectory() + name ;
		}

		this.filePathInDvr = filePathInDvr;
	}

	@Override
	public void transferSuccess() {
		
		// Unlike RemotePictureAutoTransferObject, the false branch makes no MediaLibrary call at
		// all.
		if(isShowTip){
			Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_success));
			MediaLibrary.getInstance().addLocalMedia(name , downloadPath , 0 , 1 );
		}else{
			// notify listeners without uploading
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
