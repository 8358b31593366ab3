/*
 * Carries the result of a product-binding request as a data string, an error message and error and
 * success flags, readable through getters. The constants are Chinese messages meaning product not
 * found, binding failed, product already bound, and binding succeeded.
 */
package com.renvevel.aiproforcloud.httpreturn;

public class BindingProductReturn {
    public final static String ERRORMESSAGE_PRODUCTNOTEXIST = "产品不存在";
    public final static String ERRORMESSAGE_BINDINGFAILUE   = "绑定失败";
    public final static String ERRORMESSAGE_HASBIND         = "产品已经绑定";
    public final static String ERRORMESSAGE_BINDINGSUCCESS  = "绑定成功";
    String data;
    String errorMessage;
    boolean hasErrors;
    boolean success;
	public String getData() {
		return data;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public boolean isHasErrors() {
		return hasErrors;
	}
	public boolean isSuccess() {
		return success;
	}
}
