/*
 * Holds a public description of a product. The constructor takes the version first and the product
 * number third, unlike the field order, so argument order matters.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class ProductInfo{
	public String productNumber;
	public String version;
	public String productName;
	public String productDespt;

	public ProductInfo(String version,String productName,String productNumber,String productDespt){
		this.version=version;
		this.productName=productName;
		this.productNumber=productNumber;
		this.productDespt=productDespt;
	}
	
}
