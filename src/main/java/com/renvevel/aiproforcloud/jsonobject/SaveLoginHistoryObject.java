/*
 * Records one login event: its place, mode, platform, user id and time. The fields are public and
 * also have getters. The constructor's parameters follow the field order, with userId before
 * loginTime; both are boxed Longs and may be null.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class SaveLoginHistoryObject {
	
	public String loginPlace;
	public String loginMode;
	public String loginPlatform;
	public Long userId;
	public Long loginTime;
	
	public SaveLoginHistoryObject(String loginPlace,String loginMode,String loginPlatform,Long userId,Long loginTime){
		this.loginPlace=loginPlace;
		this.loginMode=loginMode;
		this.loginPlatform=loginPlatform;
		this.userId=userId;
		this.loginTime=loginTime;
	}
	
	public String getLoginPlace(){
		return loginPlace;
	}

	public String getLoginMode(){
		return loginMode;
	}
	
	public String getLoginPlatform(){
		return loginPlatform;
	}

	public Long getUserId(){
		return userId;
	}
	
	public Long getLoginTime(){
		return loginTime;
	}
}
