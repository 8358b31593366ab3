/*
 * Request body holding a user id and one further id, both Long.
 */
package com.renvevel.aiproforcloud.requestobject;

public class DrivingRequest {
	
	Long userId;
	Long id;
	
	public DrivingRequest(Long userId,Long id) {
		this.userId = userId;
		this.id = id;
	}
}
