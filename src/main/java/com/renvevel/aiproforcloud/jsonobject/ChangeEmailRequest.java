/*
 * Request body carrying the account's id, login name and password with the new email address.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangeEmailRequest {
	
	Long userId;
	String userAccount;
	String userPassword;
	String email;
	
	public ChangeEmailRequest(Long userId,String userAccount,String userPassword,String email){
		this.userId=userId;
		this.userAccount=userAccount;
		this.userPassword=userPassword;
		this.email=email;
	}
}
