/*
 * Turns file paths reported by the recorder, optionally prefixed "D:", into paths under fixed
 * device directories and queues a download for each through TransferFileManager. Each add method
 * follows the same steps: strip the prefix, join a base directory from AmbaJsonCommand, split at
 * the last '/' into directory and file name, get the matching transfer object from
 * TransferObjectFactory, then add and start it. The video, event video, GPS and record variants
 * also store that split in recordFileDirectory and recordFileName, which the getters return until
 * the next such call. One shared instance is reached through getInstance.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.TransferObjectFactory;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.transferobject.RemotePictureAutoTransferObject;
import com.renvevel.aiproforremote.transferobject.RemotePictureTransferObject;
import com.renvevel.aiproforremote.transferobject.TransferObject;

public class DeviceAllInfo {

	/**
	 * Tags debug output with this class's canonical name.
	 */
	public void Logd(String s){
		Application.Logd(getClass().getCanonicalName(), s);
	}
	
	/**
	 * Holder class: instance is created when the holder is first initialized, which happens on the
	 * first getInstance call.
	 */
	public static class DeviceAllInfoProduce {
		public static DeviceAllInfo instance = new DeviceAllInfo();
	}

	/**
	 * Private so that every caller shares the one object held in DeviceAllInfoProduce.
	 */
	private DeviceAllInfo() {
	}

	/**
	 * Does not store the path; it only triggers the listing request that pathTransform picks from
	 * it.
	 */
	public void setRecordFilePath(String strRecordPath) {
		pathTransform(strRecordPath);
	}
	/**
	 * Plain flag read and written through isbGetRecordFile and setbGetRecordFile; nothing in this
	 * class acts on it.
	 */
	private boolean bGetNewRecordFile = false;
	private String  localRecordFilePath;

	public static DeviceAllInfo getInstance() {
		return DeviceAllInfoProduce.instance;
	}

	/**
	 * Also written by addGps, addNormalVideo, addEmergencyVideo and pathTransform2, not only by
	 * the setter, so a later call overwrites what an earlier one left.
	 */
	private String recordFileDirectory;
	private String recordFileName;
	private  String mCurrentDirectory;
	/**
	 * Separator searched with lastIndexOf to split a device path into directory and file name.
	 */
	public static final char DIRECTORY_SYMBOL = '/';
	/**
	 * Drive prefix removed from recorder paths before a base directory is joined.
	 */
	public static final String PATHINDVR_D = "D:";
	public static final String PATHINDEVICE = AmbaJsonCommand.ROOT_DIRECTORY;

	public String getRecordFileDirectory() {
		return recordFileDirectory;
	}

	public void setRecordFileDirectory(String recordFileDirectory) {
		this.recordFileDirectory = recordFileDirectory;
	}

	public String getRecordFileName() {
		return recordFileName;
	}

	public void setRecordFileName(String recordFileName) {
		this.recordFileName = recordFileName;
	}

	public void setCurrentPath(String path) {
		mCurrentDirectory = path;
	}

	public String getCurrentPath() {
		return mCurrentDirectory;
	}

	/**
	 * Gates allowTransfer; false until setFileSocketOpenState is called.
	 */
	private boolean mFileSocketOpenState;
	public void setFileSocketOpenState(boolean bFileSocketOpenState) {
		mFileSocketOpenState = bFileSocketOpenState;
	}

	/**
	 * Queues a picture download. Example: "x/IMG_1.JPG" with no prefix becomes DEAFAULT_DIRECTORY
	 * + "/x/IMG_1.JPG", giving directory DEAFAULT_DIRECTORY + "/x" and name "IMG_1.JPG",
	 * lowercased to "img_1.jpg". The untouched input, prefix included, is also passed to the
	 * factory. A null path throws NullPointerException at startsWith.
	 */
	public void addPicture(String strPathInDvr) {
		String strPathIndevice = null;
		String strDirectory = null;
		String strFileName = null;
			if (strPathInDvr.startsWith(PATHINDVR_D)) {
				strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
						+ strPathInDvr.substring((PATHINDVR_D).length());
				Logd(strPathIndevice + "addPicture");
			} else {
				strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
						+ strPathInDvr;
			}
		// The '/' joined in above means lastIndexOf always finds a separator, so neither substring
		// throws; an input without '/' yields the base directory alone and the whole input as the
		// name.
		if (strPathIndevice != null) {
			strDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			strFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		// Only this method in the class lowercases the file name; the other picture variants keep
		// the case as given.
		strFileName = strFileName.toLowerCase();
		RemotePictureTransferObject transferObject = TransferObjectFactory
				.produce(strFileName, strDirectory, strPathInDvr,
						false);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}
	
	/**
	 * 不弹提示
	 * @param strPathInDvr  文件地址 
	 */
	public void addPictureNoTip(String strPathInDvr) {
		String strPathIndevice = null;
		String strDirectory = null;
		String strFileName = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			strDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			strFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		// 不显示通知
		RemotePictureTransferObject transferObject = TransferObjectFactory
				.produce(strFileName, strDirectory, strPathInDvr, true);
		// Set after produce and before the object is queued, so the manager already sees the flag
		// when it adds and starts it.
		transferObject.isShowTip = false;
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}
	
	/**
	 * 查看图片 ， 不会 去创建缓存图片
	 * @param strPathInDvr
	 */
	public void addPictureNoTipNoCache(String strPathInDvr) {
		String strPathIndevice = null;
		String strDirectory = null;
		String strFileName = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			strDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			strFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		// 不显示通知
		RemotePictureAutoTransferObject transferObject = TransferObjectFactory
				.produce(strFileName, strDirectory, strPathInDvr);
		transferObject.isShowTip = false;
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}
	

	/**
	 * Same path handling as addPicture, but the factory type constant picks the thumbnail object
	 * and the original path is not forwarded.
	 */
	public void addThumb(String strPathInDvr) {
		String strPathIndevice = null;
		String strDirectory = null;
		String strFileName = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			strDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			strFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.THUMB_TRANSFEROBJECT,
				strFileName, strDirectory);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}

	/**
	 * The bases differ by branch: a "D:" path is placed under DEAFAULT_DIRECTORY, any other under
	 * SHARE_DIRECTORY.
	 */
	public void addVideoThumb(String strPathInDvr) {
		String strPathIndevice = null;
		String strDirectory = null;
		String strFileName = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.DEAFAULT_DIRECTORY + "/"
					+ strPathInDvr.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addVideo");
		} else {
			strPathIndevice = AmbaJsonCommand.SHARE_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			strDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			strFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.VIDEO_THUMB_TRANSFEROBJECT,
				strFileName, strDirectory);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}
	/**
	 * Always joins EVENT_DIRECTORY and strips no prefix, so "D:foo/a.mp4" gives directory
	 * EVENT_DIRECTORY + "/D:foo" and name "a.mp4".
	 */
	public void addEmerVideoThumb(String strPathInDvr) {
		String strPathIndevice = null;
		String strDirectory = null;
		String strFileName = null;
		strPathIndevice = AmbaJsonCommand.EVENT_DIRECTORY + "/" + strPathInDvr;
		if (strPathIndevice != null) {
			strDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			strFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.Emergency_VIDEO_THUMB_TRANSFEROBJECT,
				strFileName, strDirectory);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}

	/**
	 * Returns the flag set by setFileSocketOpenState; none of the add methods in this class
	 * consult it before queueing.
	 */
	public synchronized boolean allowTransfer() {
		if (mFileSocketOpenState)
			return true;
		return false;
	}

	/**
	 * Stores the split in the shared record fields before building the GPS object, so
	 * getRecordFileDirectory and getRecordFileName afterwards return this file's location.
	 */
	public void addGps(String strPathInDvr) {
		String strPathIndevice = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.TRACK_DIRECTORY
					+ "/"
					+ strPathInDvr.substring((PATHINDVR_D)
							.length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.TRACK_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.GPS_OBJCET, recordFileName, recordFileDirectory);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}

	/**
	 * Both branches use SHARE_DIRECTORY; the prefix only decides whether "D:" is stripped.
	 */
	public void addNormalVideo(String strPathInDvr) {
		String strPathIndevice = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.SHARE_DIRECTORY + "/"
					+ strPathInDvr.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.SHARE_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.VIDEO_TRANSFEROBJECT,
				recordFileName, recordFileDirectory);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}

	/**
	 * Same as addNormalVideo but under EVENT_DIRECTORY, and it also overwrites the shared record
	 * fields.
	 */
	public void addEmergencyVideo(String strPathInDvr) {
		String strPathIndevice = null;
		if (strPathInDvr.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.EVENT_DIRECTORY + "/"
					+ strPathInDvr.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.EVENT_DIRECTORY + "/"
					+ strPathInDvr;
		}
		if (strPathIndevice != null) {
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.Emergency_VIDEO_TRANSFEROBJECT,
				recordFileName, recordFileDirectory);
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}

	/**
	 * Picks a listing request by the marker file name in the path; the checks run in order, so a
	 * path containing both "share.txt" and "photo.txt" fetches only videos, and a path with none
	 * of them does nothing. A null path throws NullPointerException.
	 */
	public void pathTransform(String strRecordPath) {
		if (strRecordPath.contains("share.txt")) {
			AmbaDeviceCommand.getVideoFile();
		} else if (strRecordPath.contains("photo.txt")) {
			AmbaDeviceCommand.getPhotoFile();
		} else if (strRecordPath.contains("event.txt")) {
			AmbaDeviceCommand.getEventFile();
		}

	}

	/**
	 * Queues the record file itself under RECORD_DIRECTORY and leaves its split in the shared
	 * record fields.
	 */
	public void pathTransform2(String strRecordPath) {
		String strPathIndevice = null;
		if (strRecordPath.startsWith(PATHINDVR_D)) {
			strPathIndevice = AmbaJsonCommand.RECORD_DIRECTORY + "/"
					+ strRecordPath.substring((PATHINDVR_D).length());
			Logd(strPathIndevice + "addPicture");
		} else {
			strPathIndevice = AmbaJsonCommand.RECORD_DIRECTORY + "/"
					+ strRecordPath;
		}
		if (strPathIndevice != null) {
			recordFileDirectory = strPathIndevice.substring(0,
					strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
			recordFileName = strPathIndevice.substring(strPathIndevice
					.lastIndexOf(DIRECTORY_SYMBOL) + 1);
		}
		TransferObject transferObject = TransferObjectFactory.produce(TransferObjectFactory.RECORDFILE_TRANSFEROBJECT,
				recordFileName, recordFileDirectory);
		// Logged before the add below, so the count excludes this object.
		Logd("----------pathTransform2----TransferObjectList.size:" + TransferFileManager.getInstance().mTransferObjectList.size());
		TransferFileManager.getInstance().addAndStartTranfserObject(
				transferObject);
	}

	/**
	 * Queues every entry with addTranfserObject and starts the manager once after the loop rather
	 * than per file; an empty array still calls startFileTransfer.
	 */
	public void addTransferTask(String[] strFileArray) {
		String strDirectory, strFileName, strPathIndevice;
		strPathIndevice = null;
		strDirectory = null;
		strFileName = null;
		for (String strFile : strFileArray) {
			// PATHINDEVICE is joined with no '/' in between. An entry without "D:" is joined to
			// PATHINDEVICE as given.
			if (strFile.startsWith(PATHINDVR_D)) {
				strPathIndevice = PATHINDEVICE
						+ strFile.substring((PATHINDVR_D).length());
			} else {
				strPathIndevice = PATHINDEVICE + strFile;
			}

			// If neither PATHINDEVICE nor the entry contains '/', lastIndexOf returns -1 and
			// substring(0, -1) throws StringIndexOutOfBoundsException.
			if (strPathIndevice != null) {
				strDirectory = strPathIndevice.substring(0,
						strPathIndevice.lastIndexOf(DIRECTORY_SYMBOL));
				strFileName = strPathIndevice.substring(strPathIndevice
						.lastIndexOf(DIRECTORY_SYMBOL) + 1);
			}
			// The original entry, prefix included, goes to the factory as in addPictureNoTip, but
			// isShowTip is left as the factory set it.
			RemotePictureTransferObject transferObject = TransferObjectFactory
					.produce(strFileName, strDirectory, strFile, true);
			TransferFileManager.getInstance().addTranfserObject(transferObject);
		}
		TransferFileManager.getInstance().startFileTransfer();
	}

	public boolean isbGetRecordFile() {
		return bGetNewRecordFile;
	}

	public void setbGetRecordFile(boolean bGetRecordFile) {
		bGetNewRecordFile = bGetRecordFile;
	}


	public String getLocalRecordFilePath() {
		return localRecordFilePath;
	}

	public void setLocalRecordFilePath(String localRecordFilePath) {
		this.localRecordFilePath = localRecordFilePath;
	}
}
