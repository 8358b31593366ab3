/*
 * Carries an account with its new and old passwords for a password change. The constructor takes
 * them as account, new password, old password, so swapping the last two arguments silently swaps
 * their meaning.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangePasswordRequest {
	
	String userAccount;
	String userPassword;
	String oldUserPassword;
	
	public String getUserAccount() {
		return userAccount;
	}
	
	public String getUserPassword() {
		return userPassword;
	}
	
	public String getOldUserPassword() {
		return oldUserPassword;
	}
	
	public ChangePasswordRequest(String userAccount,String userPassword,String oldUserPassword) {
		this.userAccount=userAccount;
		this.userPassword=userPassword;
		this.oldUserPassword=oldUserPassword;
	}
}
