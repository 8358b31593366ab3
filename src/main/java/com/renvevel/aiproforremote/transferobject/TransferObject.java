/*
 * Describes one file transfer from the device: the name, the device directory, a local
 * downloadPath set by each subclass constructor, and an optional md5sum and size.
 * sendTransferCommand chooses the device request by looking at downloadPath. Subclasses implement
 * the transferSuccess and transferFail callbacks, while transferFailBusy is shared. The fields are
 * package-private, so subclasses in this package assign downloadPath directly.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.UtilAssist;

public abstract class TransferObject {

	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str );
	}
	
	String name;
	String directory;
	String downloadPath;
	String md5sum;
	/**
	 * Set to true when sendTransferCommand runs; nothing here resets it.
	 */
	public boolean hasAddCommond = false;
	
	public String getName() {
		return name;
	}
	
	public String getDirectory() {
		return directory;
	}
	
	public String getDownPath() {
		return downloadPath;
	}

	/**
	 * Stays 0 until setSize is called.
	 */
	int size = 0;

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}

	/**
	 * downloadPath stays null until the subclass constructor assigns it; the subclasses here all
	 * assign it, and a null value would make sendTransferCommand throw.
	 */
	protected TransferObject(String name, String directory) {
		super();
		this.name = name;
		this.directory = directory;
	}

	public abstract void transferSuccess();
	
	public abstract void transferFail();
	
	@Override
	public String toString() {
		return "TransferObject [name=" + name + ", directory=" + directory
				+ ", downloadPath=" + downloadPath + ", md5sum=" + md5sum
				+ ", size=" + size + "]";
	}

	// empty download path requests a thumbnail, ".IDR" paths request a video thumbnail
	public void sendTransferCommand() {
		// The flag is set before the request is sent. The device path is always directory + "/" +
		// name, using the original name even when the local path ends in ".IDR". Example: a local
		// path ending "x.IDR" with name "x.MP4" in "dir" sends getFileThumbnailIDR("dir/x.MP4").
		hasAddCommond = true;
		if(!downloadPath.equals(""))
		{
			if(downloadPath.contains(".IDR")){
				AmbaDeviceCommand.getFileThumbnailIDR(directory + "/"+ name);
			}else {
				AmbaDeviceCommand.getFile(directory + "/"+ name);
			}
			
		}else
			AmbaDeviceCommand.getFileThumbnail(directory + "/"+ name);
	};
	
	/**
	 * Shows a combined busy and failure toast and broadcasts "File_Transfer_Fail" with no extra
	 * data. It does not call transferFail, so the subclass failure handling does not run.
	 */
	public void transferFailBusy(){
		Logd("-----dev--transferFailBusy -------- ");
		Application.showToast(Application.getAppString(R.string.tip_file_transfer_becuse_busy) + name + Application.getAppString(R.string.tip_file_transfer_failue));
		
		UtilAssist.Util_SendBroadCast("File_Transfer_Fail");
	}

}
