/*
 * Requests an emergency video's thumbnail into the cache directory. The local name has ".MP4"
 * replaced by ".IDR2", which contains ".IDR", so sendTransferCommand uses getFileThumbnailIDR.
 * Success does nothing; failure shows a toast.
 */
package com.renvevel.aiproforremote.transferobject;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;

public class ThumbEmerVideoTransferObject extends TransferObject{

	@Override
	public void Logd(String str){
		Application.Logd(getClass().getCanonicalName(), str );
	}
	
	public ThumbEmerVideoTransferObject(String name, String directory) {
		super(name, directory);
		// Example: "A.MP4" becomes cache directory + "A.IDR2". The replace is case-sensitive, so a
		// ".mp4" name keeps its extension and then gets a full getFile request.
		this.downloadPath = FileSystemManager.getInstance().getFileCacheDirectory() + name.replace(".MP4", ".IDR2");
	}

	@Override
	public void transferSuccess() {
	}

	@Override
	public void transferFail() {
		Application.showToast(name + Application.getAppString(R.string.tip_file_transfer_failue));
	}
}
