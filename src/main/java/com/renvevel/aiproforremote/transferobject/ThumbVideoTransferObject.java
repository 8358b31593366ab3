/*
 * Requests a video thumbnail into the cache directory. The local name has ".MP4" replaced by
 * ".IDR", so sendTransferCommand uses getFileThumbnailIDR. Success does nothing; failure shows a
 * toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class ThumbVideoTransferObject extends TransferObject{

	@Override
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str );
	}
	
	public ThumbVideoTransferObject(String name, String directory) {
		super(name, directory);
		// Example: "B.MP4" becomes cache directory + "B.IDR". A lowercase ".mp4" is left
		// unchanged, and that name would get a full getFile request instead.
		this.downloadPath = FileSystemManager.getInstance().getFileCacheDirectory() + name.replace(".MP4", ".IDR");
	}

	@Override
	public void transferSuccess() {
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}
}
