package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.transferobject.TransferObject;

import java.util.ArrayList;
import java.util.List;

/*
 * 文件传输队列管理器
 * First in, first out. The head of mTransferObjectList is the object being transferred
 * (currentTransferObject) and stays in the list until it completes; null means idle.
 */
public class TransferFileManager {
	public TransferObject currentTransferObject;
	public List<TransferObject> mTransferObjectList = new ArrayList<TransferObject>();

	static class TransferFileManagerProduce {
		public static TransferFileManager instance = new TransferFileManager();
	}

	public static TransferFileManager getInstance() {
		return TransferFileManagerProduce.instance;
	}

	private TransferFileManager() {
	}

	public void Logd(String str) {
		Application.Logd(getClass().getCanonicalName(), str);
	}

	//添加至队列
	public void addTranfserObject(TransferObject transferObject) {
		Logd("addTranfserObject:" + transferObject);
		synchronized (this) {
			mTransferObjectList.add(transferObject);
		}
	}

	public void addAndStartTranfserObject(TransferObject transferObject) {
		addTranfserObject(transferObject);
		startFileTransfer();
	}

	/**
	 * Sends the head's command when idle. While the device allows no transfer, every waiting
	 * object fails as busy and the queue is emptied.
	 */
	public synchronized void startFileTransfer() {
		if (currentTransferObject != null || mTransferObjectList.isEmpty()) {
			return;
		}
		if (!DeviceAllInfo.getInstance().allowTransfer()) {
			for (TransferObject transferObject : mTransferObjectList) {
				transferObject.transferFailBusy();
			}
			mTransferObjectList.clear();
			return;
		}
		currentTransferObject = mTransferObjectList.get(0);
		currentTransferObject.sendTransferCommand();
	}

	//当前文件接收完成，开始下一个
	public void transferCompletely() {
		TransferObject transferObject;
		synchronized (this) {
			transferObject = currentTransferObject;
			mTransferObjectList.remove(transferObject);
			currentTransferObject = null;
		}
		if (transferObject != null) {
			transferObject.transferSuccess();
		}
		startFileTransfer();
	}

	//连接断开：当前传输失败，清空队列
	public void breakLink() {
		TransferObject transferObject;
		synchronized (this) {
			transferObject = currentTransferObject;
			currentTransferObject = null;
			mTransferObjectList.clear();
		}
		if (transferObject != null) {
			transferObject.transferFail();
		}
	}

	public boolean getTransferState() {
		return currentTransferObject != null;
	}
}
