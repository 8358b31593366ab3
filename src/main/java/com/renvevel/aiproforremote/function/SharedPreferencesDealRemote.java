package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file named by SHAREDPREFERENCE_NAME. Each plain setter commits its
 * own edit, while the transaction methods batch several edits into a single commit.
 */
public class SharedPreferencesDealRemote {
	/*
	 * xml文件名为内部配置文件名，用私有模式运行，
	 * 采用键值对存储对的工具，存储数据时以key:value的形特存储
	 */
    static SharedPreferencesDealRemote msharedPreferencesDealRemote;//保证只有一个对象
	SharedPreferences msharedPreferences;
	public final static String SHAREDPREFERENCE_NAME = "AiproSharedPreference";
	public SharedPreferences.Editor mEditor;
	
	public SharedPreferencesDealRemote(Context context) {
		super();
		msharedPreferences = context.getSharedPreferences(SHAREDPREFERENCE_NAME,Context.MODE_PRIVATE);
		// Every construction replaces the shared instance, so getInstance() returns whichever
		// object was built last.
		msharedPreferencesDealRemote = this;
	}
	
	
	/**
	 * @Description: 静态方法，获取单实例
	 * @return SharedPreferencesDealRemote
	 */
    public static SharedPreferencesDealRemote getInstance() {
        // Returns null until a constructor or getInstance(Context) has run at least once.
        return msharedPreferencesDealRemote;
    }
    
	/**
	 * @Description: 单实例，供外边调用
	 * @return SharedPreferencesDealRemote
	 */
    public static SharedPreferencesDealRemote getInstance(Context context) {
    	// The context is only used on the first call; later calls return the existing instance and
    	// ignore their argument.
    	if (msharedPreferencesDealRemote == null) {
    		msharedPreferencesDealRemote=new SharedPreferencesDealRemote(context);
        }
        return msharedPreferencesDealRemote;
    }
    
    
    /**
	 * @Description: 设置Boolean类型的key的value
	 * @param strKey 键
	 * @param bValue 值
	 */
	public void setKeyValue(String strKey,boolean bValue){
		SharedPreferences.Editor editor=msharedPreferences.edit();
		editor.putBoolean(strKey, bValue);
	    // commit() writes synchronously to disk, so the caller blocks until the write finishes.
	    editor.commit();
	}
	
	
    /**
	 * @Description: 设置String类型的key的value
	 * @param strKey 键
	 * @param strValue 值
	 */
	public void setKeyValue(String strKey,String strValue){
		SharedPreferences.Editor editor=msharedPreferences.edit();
		editor.putString(strKey, strValue);
	    editor.commit();
	}
	
    /**
	 * @Description: 设置int类型的key的value
	 * @param strKey 键
	 * @param iValue 值
	 */
	public void setKeyValue(String strKey,int iValue){
		SharedPreferences.Editor editor=msharedPreferences.edit();
		editor.putInt(strKey, iValue);
	    editor.commit();
	}
	
	
	/**
	 * @Description: 移除一个key
	 * @param strKey 键
	 */
	public void removeKey(String strKey){
		SharedPreferences.Editor editor=msharedPreferences.edit();
		editor.remove(strKey);
	    editor.commit();
	}
	
	/**
	 * Call this before any *Transaction method, since mEditor stays null until then. Edits pile up
	 * in this one editor and are written only by endSetTransaction().
	 */
	public void beginSetTransaction(){
		mEditor = msharedPreferences.edit();
	}
	
	//----------------------------------事务相关--------------------------------------------
	public void setKeyValueTransaction(String strKey,boolean bValue){
		mEditor.putBoolean(strKey, bValue);
	}
	
	public void setKeyValueTransaction(String strKey,String strValue){
		mEditor.putString(strKey, strValue);
	}
	
	public void setKeyValueTransaction(String strKey,int iValue){
		mEditor.putInt(strKey, iValue);
	}
	
	public void removeKeyTransaction(String strKey){
		mEditor.remove(strKey);
	}
	
	/**
	 * Writes every edit made since beginSetTransaction() in one synchronous commit.
	 */
	public void endSetTransaction(){
		mEditor.commit();
		
	}
	//----------------------------------事务相关--------------------------------------------
	
	/**
	 * @Description: 获取对应key的boolean类型的值
	 * @param strKey 键
	 * @param bDefaultValue 当前key无法找到时返回的默认值
	 * @return boolean  键对应的值
	 */
	public boolean getKeyValue(String strKey,boolean bDefaultValue){
		boolean bValue = msharedPreferences.getBoolean(strKey, bDefaultValue);
		return bValue;
	}
	
	/**
	 * @Description: 获取对应key的String类型的值
	 * @param strKey 键
	 * @param strDefaultValue 当前key无法找到时返回的默认值
	 * @return String 键对应的值
	 */
	public String getKeyValue(String strKey,String strDefaultValue){
		String strValue = msharedPreferences.getString(strKey, strDefaultValue);
		return strValue;
	}
	
	/**
	 * @Description: 获取对应key的int类型的值
	 * @param strKey 键
	 * @param strDefaultValue 当前key无法找到时返回的默认值
	 * @return int 键对应的值
	 */
	public int getKeyValue(String strKey,int strDefaultValue){
		int iValue = msharedPreferences.getInt(strKey, strDefaultValue);
		return iValue;
	}
}
