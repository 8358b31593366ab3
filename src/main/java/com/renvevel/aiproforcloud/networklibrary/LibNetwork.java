/*
 * Java front for the native "network" library. It exposes a single shared instance whose native
 * methods register a Callback, start and stop the network session, upload or cancel files,
 * restart, switch logging and share file content.
 */
package com.renvevel.aiproforcloud.networklibrary;

public class LibNetwork {	
	
	static{
		// Runs once, when the class is first initialised, so native_init always happens before any
		// instance method can be called. If the library cannot load, the class fails to initialise
		// and getInstance throws.
		System.loadLibrary("network");
		native_init();
	}
	
	private LibNetwork() {
	}
	
	public static LibNetwork getInstance() {
		return LibNetworkProduce.instance;
	}
	
	/**
	 * Holder for the single instance, which the JVM creates and initialises safely when this
	 * nested class is first accessed, normally through getInstance.
	 */
	public static class LibNetworkProduce {
		public static LibNetwork instance = new LibNetwork();
	}

	public native void setCallbackObject(Callback obj);
	
	public static native void native_init();
	
	public native int StopNetwork();
	
	public native int StartNetwork(String strDeviceID, String strToken, short port);

	public native int UploadFile(String pszFileName, String strRecordID,
			String strTokenID, int nResourceType);
    
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public native int CancleUpload();
	
	public native int CancleCurrentFile(String pszFileName);
	
	public native int reStart();
	
	public native int OpenOrCloseLog(int isEnableLog);
	
	public native int ShareFile(String filename, byte[] content, int length);
}
