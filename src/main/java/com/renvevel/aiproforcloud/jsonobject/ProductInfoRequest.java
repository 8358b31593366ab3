/*
 * Requests a page of a user's products. The constructor takes the user id, then pageCount, then
 * pageSize, and each is read back through a getter.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ProductInfoRequest {
	Long userId;
	int pageCount;
	int pageSize;
	
	public ProductInfoRequest(Long userId,int pageCount,int pageSize){
		this.userId=userId;
		this.pageCount=pageCount;
		this.pageSize=pageSize;
	}
	
	public Long getUserId(){
		return userId;
	}
	
	public int getPageCount(){
		return pageCount;
	}
	
	public int getPageSize(){
		return pageSize;
	}

}
