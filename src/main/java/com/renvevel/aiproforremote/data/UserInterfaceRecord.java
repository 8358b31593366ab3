/*
 * Remembers which screen was entered, the login-free one or the logged-in one, and checks it
 * against the login state held by UserInfoRecord. recordInterface() stores the code that matches
 * the current login state, so isCorrectInterface returns true until the login state changes, and
 * false after that until the screen is recorded again. One shared instance is reached through
 * getInstance.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.UserInfoRecord;

/**
 * 记录界面 ; 初始界面默认不登陆
 */

public class UserInterfaceRecord {

	public void Logd(String s){
		Application.Logd(getClass().getCanonicalName(), s);
	}
	
	public static class UserInterfaceRecordProduce {
		public static UserInterfaceRecord instance = new UserInterfaceRecord();
	}
	
	private UserInterfaceRecord(){};
	public static UserInterfaceRecord getInstance() {
		return UserInterfaceRecordProduce.instance;
	}
	
	//---------------------- 界面代号，和  登陆状态
	public static final int  USER_LOGIN = 0; // 不登陆界面
	public static final int USER_INFO = 1;  // 登陆界面
	
	/**
	 * Defaults to 0, which equals USER_LOGIN, before any recordInterface call.
	 */
	private int userInterface; 		// 记录进入界面,不登陆或者登陆

	/**
	 * @return 返回当前界面是否和 当前的登陆状态都是对应的
	 */
	public boolean isCorrectInterface() {
		// Example: logged in with userInterface 1 gives true; logged in with 0, or logged out with
		// 1, gives false.
		boolean login = UserInfoRecord.getInstance().getLoginState(); // 获取当前的
																		// 登陆状态
		Logd("150323 -- isCorrectInterface -- login = " + login + " userInterface = " + userInterface);
		if ((login && USER_INFO == userInterface)
				|| (!login && USER_LOGIN == userInterface)) {
			Logd("150321 -- isCorrectInterface -- ture");
			return true;
		} 
		Logd("150321 -- isCorrectInterface -- false");
		return false;
	}

	/**
	 * 记录界面
	 * 
	 * @param in
	 *            界面代号
	 */
	public void recordInterface( int in){
		Logd("150321 -- recordInterface -- userInterface = " + in);
		// Stored without checking that it is USER_LOGIN or USER_INFO; any other value makes
		// isCorrectInterface return false for both login states.
		this.userInterface = in; 
	}
	/**
	 * 通过当前的登陆状态记录界面
	 */
	public void recordInterface() {
		recordInterface(getUserInterface());
	}
	
	
	/**
	 * 获取界面通过当前用户的登陆状态
	 * @return
	 */
	public int getUserInterface() {
		boolean login = UserInfoRecord.getInstance().getLoginState(); // 获取当前的
																		// 登陆状态
		return login?USER_INFO:USER_LOGIN;
	}
}
