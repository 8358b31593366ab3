/*
 * Receiver for network-library events, registered through LibNetwork.setCallbackObject. It covers
 * network start and stop, upload progress with resource ID and coordinates, login status,
 * file-send completion, failures, slow network and share results.
 */
package com.renvevel.aiproforcloud.networklibrary;

public interface Callback {
	public void CallbackStartNetwork();
	public void CallbackStopNetwork();
	public void CallbackUploadFile(String filename, final int type, int progress,
			String ResourceID, String lon, String lat);
	public void CallbackLoginStatus(int flag);
	public void CallbackSendFileFinish(String filename);
	public void CallbackFailue(int functionSymbol, int failueReason,
			String filename, String pszParam2);
	public void CallbackNetworkSlowSpeed();
	public void CallbackShareFile(int flag);
}
