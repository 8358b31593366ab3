package com.renvevel.aiproforcloud.jsonobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the driving records of the user's bound products.
 */
public class DrivingRecordCommand {
	
	Long userId;
	List<Long> productIds = new ArrayList<Long>();
	
	public DrivingRecordCommand(Long userId){
		this.userId=userId;
	}
	
	public void addProductId(Long productId){
		productIds.add(productId);
	}
}
