/*
 * Decodes one JSON reply from the device into an AmbaJsonObject by walking the text once with
 * Gson's streaming JsonReader and dispatching on each top-level key. The msg_id value sets which
 * nested holder is created and how the later "param" and "size" values are read. Because of this,
 * msg_id has to come before those keys, and "type" before "param" for msg_id 7. On an IOException
 * the partly filled object is still returned.
 */
package com.renvevel.aiproforremote.ambajson;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonParse {

	private final static String TAG = "Aipro-JsonParse";

	public static AmbaJsonObject getAmbaResponseJsonObject(String strJsonContent) {
		AmbaJsonObject AmbaJsonObject = new AmbaJsonObject();

		// One reader per call over the whole string; nothing is kept between calls.
		JsonReader reader = new JsonReader(new StringReader(strJsonContent));
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String strName = reader.nextName();
				// Key order matters: every branch below that tests mMsgId sees 0 until msg_id
				// itself has been read.
				if (strName.equals("rval")) {
					AmbaJsonObject.mReturnValue = reader.nextInt();
				} else if (strName.equals("msg_id")) {
					AmbaJsonObject.mMsgId = reader.nextInt();
					// Sets up the nested holder the following keys will write into: 11 for device
					// info, 1026 for media info, 9 for the option list.
					if (AmbaJsonObject.mMsgId == 11) {
						AmbaJsonObject.CreateAmbaDeviceInfo();
					} else if (AmbaJsonObject.mMsgId == 1026) {
						AmbaJsonObject.CreateAmbaMediaInfo();
					} else if(AmbaJsonObject.mMsgId == 9){
						AmbaJsonObject.CreateAmbaOptionList();
					}
				} else if (strName.equals("type")) {
					AmbaJsonObject.mstrType = reader.nextString();
				} else if (strName.equals("param")) {
					// For msg_id 3, param is an array of one-pair objects, for example
					// [{"video_quality":"S"}], which sets mVideoQuality to "S". endObject follows
					// the first pair, so each element must hold exactly one name and a string
					// value, and unknown names are read and dropped.
					if (AmbaJsonObject.mMsgId == 3) {
						reader.beginArray();
						AmbaJsonObject.CreateAmbaSetValue();
						while (reader.hasNext()) {
							reader.beginObject();
							strName = reader.nextName();
							String sParam = reader.nextString();
							if(strName.equals("app_status")){
								AmbaJsonObject.mAmbaSetValue.mAppStatus = sParam;
							}else if (strName.equals("camera_clock")) {
								AmbaJsonObject.mAmbaSetValue.mCameraClock = sParam;
							}else if (strName.equals("multi_channel")) {
								AmbaJsonObject.mAmbaSetValue.mMultiChannel = sParam;
							}else if (strName.equals("photo_capture_mode")) {
								AmbaJsonObject.mAmbaSetValue.mPhotoCaptureMode = sParam;
							}else if (strName.equals("photo_quality")) {
								AmbaJsonObject.mAmbaSetValue.mPhotoQuality = sParam;
							} else if (strName.equals("photo_stamp")) {
								AmbaJsonObject.mAmbaSetValue.mPhotoStamp = sParam;
							} else if (strName.equals("std_def_video")) {
								AmbaJsonObject.mAmbaSetValue.mStdDefVideo = sParam;
							}else if (strName.equals("dual_streaming")) {
								AmbaJsonObject.mAmbaSetValue.mStreamType = sParam;
							}else if (strName.equals("photo_log")) {
								AmbaJsonObject.mAmbaSetValue.mPhotoLog = sParam;
							}else if (strName.equals("photo_log_interval")) {
								AmbaJsonObject.mAmbaSetValue.mPhotoLogInterval = sParam;
							}else if (strName.equals("video_log")) {
								AmbaJsonObject.mAmbaSetValue.mVideoLog = sParam;
							}else if (strName.equals("video_log_interval")) {
								AmbaJsonObject.mAmbaSetValue.mVideoLogInterval = sParam;
							}else if (strName.equals("timelapse_photo")) {
								AmbaJsonObject.mAmbaSetValue.mTimelapsePhoto = sParam;
							}else if (strName.equals("timelapse_photo_interval")) {
								AmbaJsonObject.mAmbaSetValue.mTimelapsePhotoInterval = sParam;
							} else if (strName.equals("video_quality")) {
								AmbaJsonObject.mAmbaSetValue.mVideoQuality = sParam;
							} else if (strName.equals("video_resolution")) {
								AmbaJsonObject.mAmbaSetValue.mVideoResolution = sParam;
							} else if (strName.equals("stream_while_record")) {
								AmbaJsonObject.mAmbaSetValue.mStreamWhileRecord = sParam;
							} else if (strName.equals("video_WDR")) {
								AmbaJsonObject.mAmbaSetValue.mVideoWDR = sParam;
							} else if (strName.equals("video_stamp")) {
								AmbaJsonObject.mAmbaSetValue.mVideoStamp = sParam;
							} else if (strName.equals("ext_gps")) {
								AmbaJsonObject.mAmbaSetValue.mExtGPS = sParam;
								// Logs the whole set-value holder as soon as ext_gps arrives,
								// which shows only the entries read so far.
								AmbaJsonObject.printfObject();
							} else if (strName.equals("photo_size")) {
								AmbaJsonObject.mAmbaSetValue.mPhotoSize = sParam;
								AmbaJsonObject.printfObject();
							}else if(strName.equals("event_dir")){
								AmbaJsonObject.mAmbaSetValue.mEventDir = sParam;
							}else if(strName.equals("apk_edog")){
								AmbaJsonObject.mAmbaSetValue.mEdog = sParam;
							}
							reader.endObject();
						}
						reader.endArray();
					} else if(AmbaJsonObject.mMsgId == 5 || AmbaJsonObject.mMsgId == 257 || AmbaJsonObject.mMsgId == 515){
						try {			
							AmbaJsonObject.miParam = reader.nextInt();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if((AmbaJsonObject.mMsgId == 7) && (AmbaJsonObject.mstrType.equals("put_file_complete"))){
						try {			
							AmbaJsonObject.miParam = reader.nextInt();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if((AmbaJsonObject.mMsgId == 7) && (AmbaJsonObject.mstrType.equals("get_file_complete"))){
						// The get_file_complete param is an array of one-pair objects; only "bytes
						// sent" (an int) and "md5sum" (a string) are stored.
						reader.beginArray();
						while (reader.hasNext()) {
							reader.beginObject();
							String sParam = reader.nextName();
							if(sParam.equals("bytes sent")){
								AmbaJsonObject.mNotificationBytessent = reader.nextInt();
							}else if(sParam.equals("md5sum")){
								AmbaJsonObject.mNotificationMd5sum = reader.nextString();
							}
							reader.endObject();
						}
						reader.endArray();
					} else {
						// Every other msg_id, including 0 when param comes before msg_id, keeps
						// param as a string.
						AmbaJsonObject.mstrParam = reader.nextString();
					}
				} else if (strName.equals("settable")) {
					AmbaJsonObject.mSetable = reader.nextString();
				} else if (strName.equals("readonly")) {
					AmbaJsonObject.mReadOnly = reader.nextString();
				} else if (strName.equals("brand")) {
					AmbaJsonObject.mAmbaDeviceInfo.mBrand = reader.nextString();
				} else if (strName.equals("sn")) {
					AmbaJsonObject.mAmbaDeviceInfo.mSN = reader.nextString();
				} else if (strName.equals("model")) {
					AmbaJsonObject.mAmbaDeviceInfo.mModel = reader.nextString();
				} else if (strName.equals("api_ver")) {
					AmbaJsonObject.mAmbaDeviceInfo.mApiVer = reader.nextString();
				} else if (strName.equals("fw_ver")) {
					AmbaJsonObject.mAmbaDeviceInfo.mFwVer = reader.nextString();
				} else if (strName.equals("app_type")) {
					AmbaJsonObject.mAmbaDeviceInfo.mAppType = reader.nextString();
				} else if (strName.equals("logo")) {
					AmbaJsonObject.mAmbaDeviceInfo.mLogo = reader.nextString();
				} else if (strName.equals("pwd")) {
					AmbaJsonObject.mPwd = reader.nextString();
				} else if (strName.equals("listing")) {
					// Each listing element is an object whose single key is a file name and whose
					// value is its time, so {"a.mp4":"t"} becomes a map with file_name "a.mp4" and
					// file_time "t".
					reader.beginArray();
					List<Map<String, Object>> listFile = new ArrayList<Map<String, Object>>();
					while (reader.hasNext()) {
						reader.beginObject();
						strName = reader.nextName();
						String strContent = reader.nextString();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("file_name", strName);
						map.put("file_time", strContent);
						listFile.add(map);		
						reader.endObject();
					}
					AmbaJsonObject.mFileList = listFile;
					reader.endArray();
				} else if (strName.equals("md5sum")) {
					AmbaJsonObject.mMd5sum = reader.nextString();
				} else if (strName.equals("thumb_file")) {
					AmbaJsonObject.mAmbaMediaInfo.mThumbFile = reader.nextString();
				} else if (strName.equals("size")) {
					// Where "size" is stored depends on the msg_id already read: 1026 goes to
					// media info, and 1285 or 1025 go to the top-level mSize.
					if (AmbaJsonObject.mMsgId == 1026) {
						AmbaJsonObject.mAmbaMediaInfo.mSize = reader.nextInt();
					} else if((AmbaJsonObject.mMsgId == 1285)||(AmbaJsonObject.mMsgId == 1025)){
						AmbaJsonObject.mSize = reader.nextInt();
					}
				} else if (strName.equals("date")) {
					AmbaJsonObject.mAmbaMediaInfo.mDate = reader.nextString();
				} else if (strName.equals("resolution")) {
					AmbaJsonObject.mAmbaMediaInfo.mResolution = reader.nextString();
				} else if (strName.equals("duration")) {
					AmbaJsonObject.mAmbaMediaInfo.mDuration = reader.nextString();
				} else if (strName.equals("media_type")) {
					AmbaJsonObject.mAmbaMediaInfo.mMediaType = reader.nextString();
				} else if(strName.equals("rem_size")){
					AmbaJsonObject.mRemSize = reader.nextInt();
				} else if(strName.equals("permission")){
					AmbaJsonObject.mPermission = reader.nextString();
				} else if(strName.equals("options")){
					// Appends each string to the list created for msg_id 9, so entries add to what
					// that list already holds.
					reader.beginArray();
					while (reader.hasNext()) {
						String sParam = reader.nextString();
						AmbaJsonObject.mStrOptionList.add(sParam);
					}
					reader.endArray();
				} else {
					// Any other key has its value consumed as a string; Gson's nextString accepts
					// string and number tokens.
					reader.nextString();
				}
			}
		} catch (IOException e) {
			// Parsing stops at the first IOException, and the fields filled so far are kept.
			Loge("IOException -- not special name in the json content");

		} finally {		
			try {
				// The top-level object is closed only here, after the loop ends normally or after
				// the catch; a failure to close is printed, not thrown.
				reader.endObject();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}

		return AmbaJsonObject;
	}

	private static void Logd(String msg) {
		BaseApplication.Logd(TAG, msg);
	}

	private static void Loge(String msg) {
		BaseApplication.Loge(TAG, msg);
	}
}
