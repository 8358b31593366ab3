/*
 * Pairs a product number with a user id, readable both as public fields and through getters.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ProductNumber {
	
	public String productNumber;
	public Long userId;
	
	public ProductNumber(String productNumber,Long userId){
		this.productNumber=productNumber;
		this.userId=userId;
	}
	
	public String getProductNumber(){
		return productNumber;
	}
	
	public Long getUserId(){
	return userId;
	}
}
