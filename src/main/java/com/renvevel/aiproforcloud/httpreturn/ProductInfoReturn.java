package com.renvevel.aiproforcloud.httpreturn;

import com.renvevel.aiproforcloud.jsonobject.ProductInfo;

/**
 * A product bound to the user, as the cloud lists it: the product with its id.
 */
public class ProductInfoReturn extends ProductInfo {
	
	Long id;
	
	public ProductInfoReturn(Long id,String version,String productName,String productNumber,String productDespt){
		super(version,productName,productNumber,productDespt);
		this.id=id;
	}
	
	public Long getId(){
		return id;
	}
}
