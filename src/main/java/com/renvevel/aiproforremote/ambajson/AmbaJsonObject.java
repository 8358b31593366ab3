/*
 * Holds one decoded reply or notification from the device as plain public fields that JsonParse
 * fills in a single pass. Top-level scalar keys land directly in fields, while grouped data goes
 * into the nested AmbaSetValue, AmbaDeviceInfo and AmbaMediaInfo holders and the option list.
 * These stay null until the matching Create method runs, which the parser does only for particular
 * msg_id values. The nested classes are inner classes, so each instance is tied to the enclosing
 * object that created it.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmbaJsonObject implements Serializable{

	private final static String TAG = "Aipro-AmbaJsonObject";

	public int mMsgId;
	public int mRemSize;          // remain size
	/**
	 * Filled from the "size" key only when msg_id is 1285 or 1025; for msg_id 1026 the size goes
	 * to AmbaMediaInfo.mSize instead.
	 */
	public int mSize;
	/**
	 * Integer form of "param", read for msg_id 5, 257 and 515 and for msg_id 7 with type
	 * "put_file_complete"; other ids leave the param text in mstrParam.
	 */
	public int miParam;
	public int mReturnValue;      // return value
	/**
	 * Read from the "bytes sent" entry of a msg_id 7 "get_file_complete" param array, with
	 * mNotificationMd5sum taken from the same array.
	 */
	public int mNotificationBytessent;
	public String mPermission;
	public String mstrParam;      // msg parameter (string)
	public String mstrType;       // msg type
	public String mSetable;
	public String mReadOnly;
	public String mNotificationMd5sum;
	public String mPwd;
	public String mMd5sum;
	
	public AmbaSetValue 			mAmbaSetValue;        // msg value 
	public AmbaDeviceInfo			mAmbaDeviceInfo;      // device info
	public AmbaMediaInfo			mAmbaMediaInfo;       // media info 
	public List<String>				mStrOptionList;		  // Option list
	/**
	 * One map per "listing" entry, each holding the keys "file_name" and "file_time"; replaced as
	 * a whole on each listing.
	 */
	public List<Map<String, Object>> mFileList;

	/**
	 * Exists only after msg_id 11 has been read, so the device keys must follow msg_id in the
	 * reply.
	 */
	public class AmbaDeviceInfo {     // device value object by the json device info 
		public String mBrand;         //          brand
		public String mSN;            //          SN 
		public String mModel;         //          Model
		public String mApiVer;        //          API version
		public String mFwVer;         //          firmware version
		public String mAppType;       //          application type
		public String mLogo;          //          LOGO

		public void print(){          //          print function 
			Logd("mBrand = " + mBrand + " mModel = " + mModel + " mApiVer = " + mApiVer + " mFwVer = " + mFwVer
					+ " mAppType = " + mAppType + " mLogo = " + mLogo);
		}
	}

	/**
	 * Created when msg_id 1026 is read; the thumb, date, resolution, duration, media type and size
	 * keys write into it.
	 */
	public class AmbaMediaInfo {      // media value object for the json media info
		public String mThumbFile;     //           thumb file
		public String mDate;          //           time date
		public String mResolution;
		public String mDuration;	
		public String mMediaType;	
		public int mSize;
	}

	/**
	 * Created when msg_id 3 is read, then filled from the param array; fields whose names are
	 * absent from the array stay null.
	 */
	public class AmbaSetValue implements Serializable{     //set value object for the json set value 
		public String mAppStatus;    //        application status
		public String mStreamType;
		public String mCameraClock;    //        camera clock
		public String mPhotoQuality;   //        photo quality
		public String mPhotoStamp;     
		public String mStdDefVideo;  
		public String mTimelapsePhoto;
		public String mTimelapsePhotoInterval;
		public String mMultiChannel; 
		public String mPhotoCaptureMode;  
		public String mPhotoLog;
		public String mPhotoLogInterval;  

		public String mVideoLog;
		public String mVideoLogInterval;  
		public String mVideoLogDuration;
		public String mVideoQuality;
		public String mVideoResolution;
		public String mVideoWDR;
		public String mVideoStamp;
		public String mExtGPS;
		public String mPhotoSize;
		public String mStreamWhileRecord;
		public String mEventDir;
		public String mEdog;
		

		public void print(){         
			Logd("mAppStatus = " + mAppStatus + " mCameraClock = " + mCameraClock + " mPhotoQuality = " + mPhotoQuality + " mPhotoStamp = " + mPhotoStamp 
					+ " mStdDefVideo = " + mStdDefVideo + " mStreamType = " + mStreamType + " mVideoQuality = " + mVideoQuality +" mStreamWhileRecord = " + mStreamWhileRecord
					+ " mVideoResolution = " + mVideoResolution + " mVideoWDR = " + mVideoWDR + " mVideoStamp = " + mVideoStamp + " mExtGPS = " + mExtGPS+ " mTypeDir = " + mEventDir);
		}
	}
	/**
	 * Logs only the set values, and only when that holder exists; device and media info are not
	 * printed here.
	 */
	public void printfObject(){
		if(mAmbaSetValue != null){
			mAmbaSetValue.print();
		}
	}

	/**
	 * Each Create method replaces any earlier instance, so fields already filled in the old holder
	 * are dropped.
	 */
	public void CreateAmbaSetValue(){
		mAmbaSetValue = new AmbaSetValue();
	}

	public void CreateAmbaDeviceInfo(){
		mAmbaDeviceInfo = new AmbaDeviceInfo();
	}

	public void CreateAmbaMediaInfo(){
		mAmbaMediaInfo = new AmbaMediaInfo();
	}
	/**
	 * Option list for msg_id 9; the "options" array appends to it, so it must exist before that
	 * key is read.
	 */
	public void CreateAmbaOptionList(){
		mStrOptionList = new ArrayList<String>();
	}

	private static void Logd(String msg) {
		BaseApplication.Logd(TAG, msg);
	}
}
