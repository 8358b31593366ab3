/*
 * Request body carrying the account's id, login name and password together with the new telephone
 * number to set.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ChangeTelephoneRequest {
	
	Long userId;
	String userAccount;
	String userPassword;
	String telePhone;
	
	public ChangeTelephoneRequest(Long userId,String userAccount,String userPassword,String telePhone){
		this.userId=userId;
		this.userAccount=userAccount;
		this.userPassword=userPassword;
		this.telePhone=telePhone;
	}
}
