/*
 * Holds a login outcome: a state flag, a message and the user's info.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class LoginReturnObject{
	public boolean state;
	public String msg;
	public UserInfo user;
	
}
