package com.renvevel.aiproforremote.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.renvevel.aiproforcloud.networklibrary.CallBackInstance;
import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.UtilAssist;

import java.util.ArrayList;

/**
 * Cloud side of the app over LibNetwork: starts and stops its session with the logged-in user's
 * session id and hands it the files to upload. A batch is counted in uploadTotalCount and
 * hasUploadCount; every step is broadcast as "upload_complete" with the progress in "key_int".
 */
public class RemoteManager {
	static final String TAG = "Aipro-RemoteManager";

	public static int uploadTotalCount = 0;
	public static int hasUploadCount = 0;

	LibNetwork mLibNetwork;
	boolean mShowTip;

	public static class RemoteManagerProduce {
		public static RemoteManager instance = new RemoteManager();
	}

	public static RemoteManager getInstance() {
		return RemoteManagerProduce.instance;
	}

	private RemoteManager() {
		mLibNetwork = LibNetwork.getInstance();
		mLibNetwork.setCallbackObject(new CallBackInstance(Application.getInstance()) {
			@Override
			public void CallbackUploadFile(String filename, int type, int progress,
					String ResourceID, String lon, String lat) {
				super.CallbackUploadFile(filename, type, progress, ResourceID, lon, lat);
				UtilAssist.Util_SendBroadCast(MessageName.BROADCAST_UPLOAD_COMPLETE, progress);
			}

			@Override
			public void CallbackSendFileFinish(String filename) {
				super.CallbackSendFileFinish(filename);
				// Files of a cancelled batch, or sent without uploadFile, are not counted.
				if (hasUploadCount < uploadTotalCount) {
					hasUploadCount++;
				}
				UtilAssist.Util_SendBroadCast(MessageName.BROADCAST_UPLOAD_COMPLETE, 100);
			}

			@Override
			public void CallbackFailue(int functionSymbol, int failueReason,
					String filename, String pszParam2) {
				super.CallbackFailue(functionSymbol, failueReason, filename, pszParam2);
				// A failed file leaves the batch, so the batch can still come to its end.
				if (hasUploadCount < uploadTotalCount) {
					uploadTotalCount--;
				}
				if (mShowTip) {
					Application.showToast("上传失败:" + filename);
				}
				UtilAssist.Util_SendBroadCast(MessageName.BROADCAST_UPLOAD_COMPLETE, 0);
			}
		});
	}

	public void startNetwork() {
		UserInfoRecord record = UserInfoRecord.getInstance();
		int ret = mLibNetwork.StartNetwork(record.getLoginUserName(), record.getSessionId(), (short) 80);
		Application.Logd(TAG, "StartNetwork:" + ret);
	}

	public void netWorkLogout() {
		int ret = mLibNetwork.StopNetwork();
		Application.Logd(TAG, "StopNetwork:" + ret);
	}

	/**
	 * type 1 shares pictures, 2 one video, through the phone's share chooser.
	 */
	public void showShareDialog(ArrayList<String> paths, int type, Activity activity) {
		ShareSdkUtils shareSdkUtils = new ShareSdkUtils(activity);
		if (type == 2) {
			shareSdkUtils.toShareVideo("", paths.get(0));
		} else {
			shareSdkUtils.toShareImageMul(paths);
		}
	}

	/**
	 * Queues the files in LibNetwork (type 1 picture, 3 video). An empty tokenId uploads with the
	 * session given to startNetwork.
	 */
	public void uploadFile(ArrayList<String> paths, String recordId, String tokenId, int type,
			Context context, boolean showTip) {
		mShowTip = showTip;
		// Nothing else starts LibNetwork after a login, and an empty tokenId uploads with its session.
		startNetwork();
		uploadTotalCount += paths.size();
		for (String path : paths) {
			mLibNetwork.UploadFile(path, recordId, tokenId, type);
		}
		if (showTip) {
			Toast.makeText(context, "开始上传" + paths.size() + "个文件", Toast.LENGTH_SHORT).show();
		}
		UtilAssist.Util_SendBroadCast(MessageName.BROADCAST_UPLOAD_COMPLETE, 0);
	}
}
