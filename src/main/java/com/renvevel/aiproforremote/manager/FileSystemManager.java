/*
 * A lazily created singleton that, on creation, checks for external storage, creates FileUtils'
 * default directories only when storage is present, and always creates its default file. Each
 * getter builds a path by appending a fixed "Aipro/" subfolder to FileUtils.getSDPATH(), so that
 * prefix must end with a separator. Three getters return the same cache folder.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforremote.function.FileUtils;

public class FileSystemManager {
	static final String TAG="Aipro-FileSystemManager";
	FileUtils mFileUtils;
	boolean mHaveExternalStorage;
	
	/**
	 * The holder class is initialised only on its first use, which happens in getInstance, so the
	 * manager and its directories are created on demand.
	 */
	static class FileSystemManagerProduce{
		static FileSystemManager instance = new FileSystemManager();
	}
	
	public static FileSystemManager getInstance(){
		return FileSystemManagerProduce.instance;
	}
	
	private FileSystemManager() {
		
		init();
	}
	
	public void init(){
		mFileUtils = FileUtils.getInstance();
		// Cached at init; calling init again refreshes it and re-creates the defaults.
		mHaveExternalStorage = mFileUtils.externalIsExist();
		if(mHaveExternalStorage){
			mFileUtils.createDefaultDir();
		}
		mFileUtils.createDefaultFile();
	}
	
	public boolean IsHaveExternalStorage(){
		return mHaveExternalStorage;
	}
	
	public String getFileDownDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/";
	}
	
	public String getEmerFileDownDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/emer/";
	}
	
	public String getParkingFileDownDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/parking/";
	}
	
	public String getLapseFileDownDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/lapse/";
	}
	
	
	public String getFileUpdateDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/update/";
	}
	public String getFileUpdateDirectory591(){
		return mFileUtils.getSDPATH()+"Aipro/update2/";
	}
	public String getFileDownCacheDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/cache/";
	}
	public String getFileCacheDirectory(){
		return mFileUtils.getSDPATH()+"Aipro/cache/";
	}
	
	/**
	 * Same folder as getFileDownCacheDirectory and getFileCacheDirectory.
	 */
	public String getMapSnapshotDirectory() { return mFileUtils.getSDPATH()+"Aipro/cache/"; }	
}
