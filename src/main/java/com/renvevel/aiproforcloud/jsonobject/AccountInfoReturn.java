/*
 * Wraps an AccountInfo result with an error message and two status flags. The constructor sets all
 * four values, and only the data has a getter.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class AccountInfoReturn {
	
	AccountInfo data;
	public String errorMessage;
	public boolean hasErrors;
	public boolean success;
	
	public AccountInfoReturn(AccountInfo data,String errorMessage, boolean hasErrors, boolean success){
		this.data=data;
		this.errorMessage=errorMessage;
		this.hasErrors=hasErrors;
		this.success=success;
	}
	
	public AccountInfo getData(){
		return data;
	}
}
