/*
 * Gives the app typed accessors for values kept in its preference file. These cover login
 * credentials and state, session id, a manual-logout flag, login time, a saved key, a default play
 * product number, a device list and cached account details. Each accessor reads or writes through
 * the SharedPreferencesDeal store obtained once in the constructor. Single values are written with
 * an immediate commit each, while the device list and the account record are written or cleared
 * inside one begin/end batch so their keys land together. The device list is stored as numbered
 * keys plus a count key, capped at DEVICEMAXNUM entries.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

import java.util.ArrayList;

public class SharedPreferenceManager 
{	
	/**
	 * Log tag used by Logd.
	 */
	public static final String TAG="Aipro-SharedPreferenceManager";
	/**
	 * Default returned for int keys that were never written: device count, default play product
	 * number, and account version and id.
	 */
	public static final int INT_INVALID = -1;
	
	/**
	 * Backing store for every accessor, set once in the constructor.
	 */
	SharedPreferencesDeal mSharedPreferencesDeal = null;
	
	static SharedPreferenceManager mInstance = null; 
	
	/**
	 * Holder class: the JVM creates instance once, when getInstance first touches this class.
	 * Application.getInstance() must already return a usable context by then.
	 */
	public static class SharedPreferenceManagerProduce{
		public static SharedPreferenceManager instance = new SharedPreferenceManager(); 
	}
	
	public SharedPreferenceManager()
	{
		// Creates the store on its first call anywhere in the app; later calls return the existing
		// one whatever context is passed.
		mSharedPreferencesDeal = SharedPreferencesDeal.getInstance(Application.getInstance());
	}
	
	public static SharedPreferenceManager getInstance() 
	{
		return SharedPreferenceManagerProduce.instance;
	}
	
	public void Logd(String str)
	{
		Application.Logd(TAG,str);
	}

	/********************************录入登陆基础信息********************************/
	public void recordLoginInfo(String strUserName,String strUserPassword)
	{
		// Two separate commits, so the name and the password are written one after the other
		// rather than together.
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USERNAME, strUserName);		
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USERPASSWD, strUserPassword);
	}

	public void setUserPassword(String strUserPassword)
	{
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USERPASSWD, strUserPassword);
	}
	
	public String getLoginUserName()
	{
		// Null when no login was recorded.
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERNAME, null);
	}
	
	public String getLoginUserPassword()
	{
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERPASSWD, null);
	}
	
	public void recordLoginState(boolean bLoginState)
	{
		// Stored as a boolean; getLoginState reads it back with default false.
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_LOGINSTATE, bLoginState);
	}
	
	public boolean getLoginState()
	{
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_LOGINSTATE, false);
	}
	/********************************录入登陆基础信息********************************/

	/********************************会话ID管理********************************/
	public void SetSessionId(String str)
	{
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_SESSIONID, str);
	}
	
	public String getSessionId()
	{
		// Returns an empty string, not null, when no session id is stored.
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_SESSIONID, "");
	}
	/********************************会话ID管理********************************/
	
	/********************************连接状态管理********************************/
	public void setHandLogout(int value)
	{
		// Uses a literal key instead of a constant from SharedPreferencesDeal. getHandLogout must
		// use the same spelling, and it returns 0 when the key is unset.
		mSharedPreferencesDeal.setKeyValue("HandLogout", value);	
	}
	
	public int getHandLogout()
	{
		return mSharedPreferencesDeal.getKeyValue("HandLogout", 0);	
	}
	/********************************连接状态管理********************************/
		
	/********************************时间信息录入********************************/
	public void recordLoginTime(long time)
	{
		// Stored through the long overload, so it must be read back as a long.
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_LOGINTIME, time);
	}

	/**
	 * The argument is the fallback returned when no login time was recorded; e.g. GetLoginTime(0)
	 * yields 0 before the first recordLoginTime.
	 */
	public long GetLoginTime(long time)
	{
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_LOGINTIME, time);		
	}
	/********************************时间信息录入********************************/
	
	/********************************原厂密钥信息********************************/
	public void RecordUserSaveMainKey(String strSaveMainKey)
	{
		// Read back by getUserSaveMainKey and removed by clearUserSaveMainKey.
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_SAVEMAINKEY, strSaveMainKey);		
	}
	/********************************原厂密钥信息********************************/
	
	/********************************默认播放信息********************************/
	public void recordDefaultPlayProductNumber(int num)
	{
		mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER, num);
	}
	
	public int getDefaultPlayProductNumber()
	{
		// Returns INT_INVALID (-1) when no default is recorded or after
		// clearDefaultPlayProductNumber.
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER, INT_INVALID);
	}
	
	public void clearDefaultPlayProductNumber()
	{
		mSharedPreferencesDeal.removeKey(SharedPreferencesDeal.KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER);
	}
	/********************************默认播放信息********************************/
	
	/********************************设备信息录入********************************/
	public void RecordUserDeviceList(ArrayList<String> strDeviceList) throws Exception
	{
		// Rejects lists longer than DEVICEMAXNUM (10) before anything is changed, so an 11-entry
		// list throws and the stored list stays as it was.
		if(strDeviceList.size() > SharedPreferencesDeal.DEVICEMAXNUM)
		{
			throw new Exception(Application.getInstance().getAppString(R.string.exception_arraytoolarge));
		}

		// Old entries are removed in their own commit before the new ones are written, so slots
		// left by a longer earlier list do not remain in the file.
		clearUserDeviceList();

		int i = 0;
		mSharedPreferencesDeal.beginSetTransaction();
		for(String str : strDeviceList)
		{
			// Keys are the prefix plus the index; e.g. ["a","b"] becomes userinfo_deviceinfo0=a
			// and userinfo_deviceinfo1=b, with userinfo_devicenum=2.
			mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICEINFO + i, str);			
			i ++;
		}
		// The count is committed together with the entries; for an empty list it is 0.
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICENUM, i);
		mSharedPreferencesDeal.endSetTransaction();
	}
	
	public ArrayList<String> getUserDeviceList()
	{
		ArrayList<String> strDeviceList = new ArrayList<String>() ; 
		
		// A missing count reads as -1, so the loop does not run and an empty list is returned. A
		// slot missing within the count would be added as null.
		int devicenum = mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_DEVICENUM, INT_INVALID);

		for(int i = 0;i<devicenum;i++)
		{
			strDeviceList.add(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_DEVICEINFO + i, null));
		}
		
		return strDeviceList ;
	}
	
	public void clearUserDeviceList()
	{
		mSharedPreferencesDeal.beginSetTransaction();
		// Removes all DEVICEMAXNUM slots, whatever the stored count, plus the count key itself, in
		// one commit.
		for(int i=0;i<SharedPreferencesDeal.DEVICEMAXNUM;i++)
		{
			mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICEINFO + i);
		}
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICENUM);
		mSharedPreferencesDeal.endSetTransaction();
	}
	/********************************设备信息录入********************************/
	
	/********************************用户信息录入********************************/
	public void RecordUserInfo(AccountInfo accountInfo)
	{
		// All sixteen fields are staged on one editor and committed together by endSetTransaction.
		// Each value's type picks the boolean, String or int overload. These types must keep
		// matching what getUserInfo reads back: int for version, id and gender, and String for the
		// other keys it reads. SharedPreferences throws ClassCastException when a key is read as a
		// different type.
		mSharedPreferencesDeal.beginSetTransaction();
		
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_REGION,accountInfo.getRegion());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_GENDER,accountInfo.getGender());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_PHOTO,accountInfo.getPhoto());
		
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_VERSION,accountInfo.getVersion());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERNAME,accountInfo.getName());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERACCOUNT,accountInfo.getUserAccount());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERID,accountInfo.getId());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERPASSWORD,accountInfo.getUserPassword());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERCREATEDATE,accountInfo.getCreateDate());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_EMAIL,accountInfo.getEmail());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DESCRIPTION,accountInfo.getDescription());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_TELEPHONE,accountInfo.getTelePhone());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_CREATEOWNER,accountInfo.getCreateOwner());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_LASTMODIFYTIME,accountInfo.getLastModifyTime());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_SALT,accountInfo.getSalt());
		mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DISABLED,accountInfo.getDisabled());
		
		mSharedPreferencesDeal.endSetTransaction();
	}

	public AccountInfo getUserInfo()
	{		
		// Fills a new AccountInfo from the stored keys. Telephone, create owner, last modify time,
		// salt and disabled are written by RecordUserInfo but are not set on the result here.
		AccountInfo accountInfo = new AccountInfo();
		
		// Missing keys give -1 for version and id, null for most strings, 0 for gender and an
		// empty string for photo.
		accountInfo.setVersion(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_VERSION, INT_INVALID));	
		accountInfo.setName(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERNAME, null));
		accountInfo.setUserAccount(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERACCOUNT, null));
		accountInfo.setId(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERID, INT_INVALID));
		accountInfo.setUserPassword(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERPASSWORD, null));
		accountInfo.setCreateDate(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERCREATEDATE, null));
		accountInfo.setEmail(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_EMAIL, null));
		accountInfo.setDescription(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_DESCRIPTION,null));
		
		accountInfo.setRegion(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_REGION,null));
		accountInfo.setGender(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_GENDER, 0));
		accountInfo.setPhoto(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_PHOTO, ""));

		return accountInfo;
	}
	
	public void clearUserInfo()
	{		
		// Removes the same sixteen keys that RecordUserInfo writes, in one commit; the login name,
		// password and session id are kept.
		mSharedPreferencesDeal.beginSetTransaction();
		
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_VERSION);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERNAME);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERACCOUNT);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERID);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERPASSWORD);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERCREATEDATE);
		
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_EMAIL);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DESCRIPTION);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_TELEPHONE);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_CREATEOWNER);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_LASTMODIFYTIME);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_SALT);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DISABLED);
		
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_REGION);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_GENDER);
		mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_PHOTO);
		
		mSharedPreferencesDeal.endSetTransaction();
	}

	public void clearUserSaveMainKey()
	{
		// Immediate single-key removal with its own commit.
		mSharedPreferencesDeal.removeKey(SharedPreferencesDeal.KEY_SAVEMAINKEY);
	}
	
	public String getUserSaveMainKey()
	{
		// Null when no key is stored.
		return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_SAVEMAINKEY,null);
	}
	/********************************用户信息录入********************************/
}
