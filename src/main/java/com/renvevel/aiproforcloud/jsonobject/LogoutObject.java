/*
 * Carries the id of the user logging out, read back through getUserId.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class LogoutObject {
	
	Long userId;

	public LogoutObject(Long userId,Long loginoutTime){
		this.userId=userId;
	}
	
	public Long getUserId(){
		return userId;
	}
	
	

}
