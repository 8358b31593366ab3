/*
 * Wraps the app's private SharedPreferences file under one shared instance and offers typed
 * writes, removals and reads by key. Writes come in two styles. setKeyValue and removeKey open
 * their own editor and commit at once. beginSetTransaction instead creates one editor that the
 * Transaction methods stage changes on, until endSetTransaction commits them all together. Reads
 * return the caller's default when a key is absent. The public key constants name the entries
 * stored by SharedPreferenceManager, and DEVICEMAXNUM bounds the numbered device keys.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDeal 
{
	/**
	 * Number of numbered device slots; SharedPreferenceManager caps the device list at this size
	 * and clears exactly this many slots.
	 */
	public static final int DEVICEMAXNUM = 10;
	/**
	 * Editor shared by the batched methods, and null until the first beginSetTransaction, so
	 * calling a Transaction method or endSetTransaction before that throws NullPointerException.
	 * Batches must not overlap. A second begin replaces the editor, and the first batch's
	 * uncommitted changes are then never written.
	 */
	public SharedPreferences.Editor mEditor;
	SharedPreferences mSharedPreferences;//保存的基本信息
	
	/**
	 * File name passed to getSharedPreferences; changing it makes previously stored values
	 * unreachable.
	 */
	public final static String SHAREDPREFERENCE_NAME = "AiproSharedPreference";
		
	/************************************用户基础信息************************************/
	//用户名
	public final static String KEY_USERNAME = "user_name";
	//用户密码
	public final static String KEY_USERPASSWD = "user_password";
    //登陆状态
	public final static String KEY_LOGINSTATE = "login_state";
	/************************************用户基础信息************************************/

	/************************************会话ID************************************/
	public final static String KEY_SESSIONID = "SESSIONID";
	/************************************会话ID************************************/
	
	/************************************登陆时长************************************/
	public static final String KEY_LOGINTIME = "login_time";
	/************************************登陆时长************************************/
	
	/************************************用户详细信息************************************/
	//用户版本
	public final static String KEY_USERINFO_VERSION = "userinfo_version";
	//用户名
	public final static String KEY_USERINFO_USERNAME = "userinfo_username";
	//用户账户
	public final static String KEY_USERINFO_USERACCOUNT = "userinfo_useraccount";
	//用户ID
	public final static String KEY_USERINFO_USERID = "userinfo_userid";
	public final static String KEY_USERINFO_ID = "userinfo_id";
	//用户密码
	public final static String KEY_USERINFO_USERPASSWORD = "userinfo_userpassword";
	//用户注册日期
	public final static String KEY_USERINFO_USERCREATEDATE = "userinfo_usercreatedate";
    //用户邮箱
	public final static String KEY_USERINFO_EMAIL = "userinfo_useremail";
	//用户允许
	public final static String KEY_USERINFO_TYPEACTIVE = "userinfo_typeactive";
	//用户等级
	public final static String KEY_USERINFO_TYPEMASTER = "userinfo_typemaster";
	public final static String KEY_USERINFO_TYPEPLATINUM = "userinfo_typeplatinum";
	//用户状态类型
	public final static String KEY_USERINFO_STATUSDESCRIBE = "userinfo_statusdescribe";
	//用户角色类型
	public final static String KEY_USERINFO_ROLESDESCRIBE = "userinfo_relesdescribe";
	//用户描述
	public final static String KEY_USERINFO_DESCRIPTION = "userinfo_description";
    //电话号码
	public final static String KEY_USERINFO_TELEPHONE = "userinfo_telePhone";
	//创建者
	public final static String KEY_USERINFO_CREATEOWNER = "userinfo_createOwner";
	//最近更新节点
	public final static String KEY_USERINFO_LASTMODIFYTIME = "userinfo_lastModifyTime";
    //盐
	public final static String KEY_USERINFO_SALT = "userinfo_salt";
	//是否禁用
    public final static String KEY_USERINFO_DISABLED = "userinfo_disabled";
	//用户所在区域
	public final static String KEY_USERINFO_REGION = "userinfo_region";
	//用户性别
	public final static String KEY_USERINFO_GENDER = "userinfo_gender";
	//用户头像
	public final static String KEY_USERINFO_PHOTO = "userinfo_photo";
	
	//个性签名
	public final static String KEY_USERINFO_USERSIGN = "userinfo_usersign";
	//关注数
	public final static String KEY_USERINFO_USERFOCUS = "userinfo_userfocus";
	//粉丝数
	public final static String KEY_USERINFO_USERFAN = "userinfo_userfan";
	//拓展数目
	public final static String KEY_USERINFO_USERDILATATION = "userinfo_userdilatation";
	//总容量
	public final static String KEY_USERINFO_USERTOTALCAP = "userinfo_usertotalcap";
	//已使用容量
	public final static String KEY_USERINFO_USERUSEDCAP = "userinfo_userusedcap";
		
	//用户注册日期
	public final static String KEY_USERINFO_USERREGDATE = "userinfo_userregdate";
	/************************************用户详细信息************************************/
	
	/************************************设备信息************************************/
	//设备列表个数标志
	public final static String KEY_USERINFO_DEVICENUM = "userinfo_devicenum";
	//设备列表
	public final static String KEY_USERINFO_DEVICEINFO = "userinfo_deviceinfo";
	/************************************设备信息************************************/

	/************************************原厂加密信息************************************/
	public static final String KEY_SAVEMAINKEY = "save_main_key";
	/************************************默认播放信息************************************/
	//默认播放的产品编号
	public final static String KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER = "userinfo_defaultplayproductnumber";
	/************************************默认播放信息************************************/

	/***********************************单例信息***************************************/
	static SharedPreferencesDeal mInstance = null;
	/***********************************单例信息***************************************/

	public SharedPreferencesDeal(Context ctxt)
	{
		// MODE_PRIVATE limits the file to this app.
		mSharedPreferences = ctxt.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
		// Each construction replaces the shared instance, so a directly constructed object becomes
		// what getInstance returns.
		mInstance = this;
	}
	
	public static SharedPreferencesDeal getInstance()
	{
		// Null until an instance has been constructed, e.g. via getInstance(Context).
		return mInstance;
	}
	
	/***********************************单例信息***************************************/
	public static SharedPreferencesDeal getInstance(Context ctxt)
	{		
		// Creates the instance only on the first call; later calls ignore ctxt and return the
		// existing one.
		if(mInstance == null)
		{
			// The result is not assigned because the constructor stores itself in mInstance.
			new SharedPreferencesDeal(ctxt);
		}
		return mInstance;
	}
	/***********************************单例信息***************************************/

	/***********************************添加KEY值对与其数据***************************************/
	public void setKeyValue(String strKey,boolean bValue)
	{
		// Each immediate setter uses a fresh editor and commit(), which writes to disk
		// synchronously before returning; its success result is ignored.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(strKey, bValue);
		editor.commit();
	}
	
	public void setKeyValue(String strKey,String strValue)
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(strKey, strValue);
		editor.commit();
	}
	
	public void setKeyValue(String strKey,int iValue)
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(strKey, iValue);
		editor.commit();
	}
	
	public void setKeyValue(String strKey,long iValue)
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(strKey, iValue);
		editor.commit();
	}
	/***********************************添加KEY值对与其数据***************************************/
	
	/***********************************移除KEY值对与其数据***************************************/
	public void removeKey(String strKey)
	{
		// Same immediate commit as the setters; removing an absent key leaves the stored values
		// unchanged.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(strKey);
		editor.commit();
	}
	/***********************************移除KEY值对与其数据***************************************/
	
	/***********************************KEY值对数据设置的流水集合***************************************/
	public void beginSetTransaction()
	{
		// Starts a batch; changes staged after this are not visible to reads until
		// endSetTransaction.
		mEditor = mSharedPreferences.edit();
	}
	
	public void setKeyValueTransaction(String strKey,boolean bValue)
	{
		mEditor.putBoolean(strKey, bValue);
	}
	
	public void setKeyValueTransaction(String strKey,String strValue)
	{
		mEditor.putString(strKey, strValue);
	}
	
	public void setKeyValueTransaction(String strKey,int iValue)
	{
		// There is no long overload for batches, so long values such as the login time must go
		// through the immediate setter.
		mEditor.putInt(strKey, iValue);
	}
	
	public void removeKeyTransaction(String strKey)
	{
		mEditor.remove(strKey);
	}
	
	public void endSetTransaction()
 	{			
		// Commits every staged put and remove as one write. mEditor stays set, so later
		// Transaction calls stage onto the same editor and need another endSetTransaction to be
		// saved.
		mEditor.commit();
	}
	/***********************************KEY值对数据设置的流水集合***************************************/

	/***********************************KEY值对数据的取出***************************************/
	public boolean getKeyValue(String strKey,boolean bDefault)
	{
		// Each getter returns the default when the key is absent; reading a key stored with a
		// different type throws ClassCastException.
		return mSharedPreferences.getBoolean(strKey, bDefault);
	}
	
	public long getKeyValue(String strKey,long iDefault)
	{
		// Used for the login time, which is stored with the long setter.
		return mSharedPreferences.getLong(strKey, iDefault);
	}
	
	public String getKeyValue(String strKey,String strDefault)
	{
		return mSharedPreferences.getString(strKey, strDefault);
	}
	
	public int getKeyValue(String strKey,int iDefault)
	{
		return mSharedPreferences.getInt(strKey, iDefault);
	}
	/***********************************KEY值对数据的取出***************************************/
}
