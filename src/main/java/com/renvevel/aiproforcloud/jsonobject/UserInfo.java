/*
 * Bundles a user's detail and basic info, each created empty at construction so neither starts
 * null.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class UserInfo{
	public UserDetail detail = new UserDetail();
	public UserBasicInfo basic = new UserBasicInfo();
}
