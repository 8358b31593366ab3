/*
 * Holds login credentials. The constructor's userAccount argument is stored and returned as
 * username.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class LoginObject {
	
	String username;
	String password;
	
	public LoginObject(String userAccount,String password){
		this.username=userAccount;
		this.password=password;
	}
	
	public String getPassword(){
		return password;
	}
	
	public String getUsername(){
		return username;
	}

}
