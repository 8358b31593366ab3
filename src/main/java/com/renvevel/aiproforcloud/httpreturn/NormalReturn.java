/*
 * Carries a general request result as a data string, an error message and error and success flags,
 * read through getters. The constants are Chinese messages meaning login succeeded, logout
 * succeeded, wrong account or password, and unbinding succeeded.
 */
package com.renvevel.aiproforcloud.httpreturn;

public class NormalReturn {
    public final static String LOGINSUCCESS            = "登录成功";
    public final static String LOGOUTSUCCESS           = "注销成功";
    public final static String ACCOUNTORPASSWORDERROR  = "账号或者密码不正确";
    public final static String UNBINDINGSUCCESS        = "解绑成功";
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
