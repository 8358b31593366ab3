package com.renvevel.aiproforcloud.jsonobject;

/**
 * Reply of the IP-to-place lookup; ret is 1 when the place was found.
 */
public class UserLoginAddress {
	
	int ret;
	String country;
	String province;
	String city;
	
	public int getRet(){
		return ret;
	}
	
	public String getCountry(){
		return country;
	}
	
	public String getProvince(){
		return province;
	}
	
	public String getCity(){
		return city;
	}
}
