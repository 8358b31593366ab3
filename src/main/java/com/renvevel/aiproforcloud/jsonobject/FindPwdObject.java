/*
 * Carries an account, a new password, its confirmation and a verification code for resetting a
 * password. The constructor stores its second argument as newPassword and its fourth as
 * verifyCode, so parameter names and getter names differ.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class FindPwdObject {
	
	String userAccount;
	String newPassword;
	String pwdConfirm;
	String verifyCode;

	public FindPwdObject(String userAccount,String password,String pwdConfirm,String actiationCode){
		this.userAccount=userAccount;
		this.newPassword=password;
		this.pwdConfirm=pwdConfirm;
		this.verifyCode=actiationCode;
	}
	
	public String getUserAccount(){
		return userAccount;
	}
	
	public String getNewPassword(){
	 return newPassword;
	}
	 
	public String getPwdConfirm(){
	return pwdConfirm;
	}
	 
	public String getVerifyCode(){
	return verifyCode;
	}
}
