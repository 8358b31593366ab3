/*
 * Collects the registration details for a new account behind getters. The constructor takes the
 * activation code fifth, before createOwner and description, although the fields declare it last.
 * Callers must follow the parameter order, not the field order.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class RegisterObject {
	
	String name;
	String userAccount;
	String password;
	String pwdConfirm;
	String createOwner;
	String description;
	String actiationCode;

	public RegisterObject(String name,String userAccount,String password,String pwdConfirm,String actiationCode,String createOwner,String description){
		this.name=name;
		this.userAccount =userAccount;
		this.password=password;
		this.pwdConfirm=pwdConfirm;
		this.createOwner=createOwner;
		this.description=description;
		this.actiationCode=actiationCode;
	}
	
	public String getName(){
		return name;
	}
	
	public String getUserAccount(){
		return userAccount;
	}
	
	 public String getPassword(){
	 return password;
	}
	 
	 public String getCreateOwner(){
	 return createOwner;
	}
	 
	 public String getDescription(){
	 return description;
	}
	 
	public String getPwdConfirm(){
	return pwdConfirm;
	}
	 
	public String getActiationCode(){
	return actiationCode;
	}

}
