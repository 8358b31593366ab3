/*
 * Implements the network-library Callback by writing each event to the Android log under the tag
 * "NetworkLib2". Numeric login, failure and share codes are turned into fixed messages. The
 * upload-progress handler logs the file name, progress, resource ID and type, but not the
 * coordinates. Send-finished and slow-network events do nothing, and the context given to the
 * constructor is only stored.
 */
package com.renvevel.aiproforcloud.networklibrary;

import android.content.Context;
import android.util.Log;

public class CallBackInstance implements Callback {
	Context _context;
	
	public CallBackInstance(Context c) {
		_context = c;
	}
	
	@Override
	public void CallbackStartNetwork() {
		Log.d("NetworkLib2", "StartNetwork Success");
	}

	@Override
	public void CallbackStopNetwork() {
		Log.d("NetworkLib2", "StopNetwork Success");	
	}

	@Override
	public void CallbackUploadFile(String filename, int type, int progress,
			String ResourceID, String lon, String lat) {
		Log.d("NetworkLib2", "filename:" + filename + " progress: " + progress + 
				" Resource ID: " + ResourceID + " type: " + type);
	}

	@Override
	public void CallbackLoginStatus(int flag) {
		// The logged messages give the meaning of each flag: 1 login succeeded, 0 login timed out,
		// 2 device ID not registered, 3 account logged in elsewhere, 4 server error, 5 bad login
		// parameters. Any other value logs nothing.
		switch (flag) {
		case 1:
			Log.d("NetworkLib2", "登陆成功");
			break;
		case 0:
			Log.d("NetworkLib2", "登陆超时");
			break;
		case 2:
			Log.d("NetworkLib2", "设备ID未注册,程序已停止");
			break;
		case 3:
			Log.d("NetworkLib2", "该账号已在其他地方登陆，请更换账号重试，程序已停止");
			break;
		case 4:
			Log.d("NetworkLib2", "服务器处理异常");
			break;
		case 5:
			Log.d("NetworkLib2", "登陆参数异常");
			break;

		default:
			break;
		}
	}

	@Override
	public void CallbackSendFileFinish(String filename) {

	}

	@Override
	public void CallbackFailue(int functionSymbol, int failueReason,
			String filename, String pszParam2) {
		// Only failueReason is examined: 0 connection timeout, 1 file open failed, 2 file close
		// failed, 3 server connection failed. functionSymbol, filename and pszParam2 are ignored,
		// and any other reason logs nothing.
		switch(failueReason)
		{
		case 0:
			Log.d("NetworkLib2", "连接超时");
			break;
		case 1:
			Log.d("NetworkLib2", "打开文件失败");
			break;
		case 2:
			Log.d("NetworkLib2", "关闭文件失败");
			break;
		case 3:
			Log.d("NetworkLib2", "连接服务器失败");
			break;
		}
	}

	@Override
	public void CallbackNetworkSlowSpeed() {

	}

	@Override
	public void CallbackShareFile(int flag) {
		// Only a flag of exactly 1 counts as a successful share; every other value, including 0,
		// is logged as a failure.
		if (flag == 1) {
			Log.d("NetworkLib2", "分享成功");
		} else {
			Log.d("NetworkLib2", "分享失败");
		}
	}

}
