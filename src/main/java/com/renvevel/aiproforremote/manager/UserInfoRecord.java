package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user. Everything except the product list is kept in SharedPreferenceManager, so
 * it survives restarts; init restores the account of a user who was logged in.
 */
public class UserInfoRecord {
	/**
	 * Session lifetime on the server, in seconds (a servlet session's default 30 minutes).
	 */
	public static final long LOGIN_EXPIRES = 30 * 60;

	AccountInfo accountInfo;
	List<ProductInfoReturn> productInfoList = new ArrayList<ProductInfoReturn>();

	public static class UserInfoRecordProduce {
		public static UserInfoRecord instance = new UserInfoRecord();
	}

	public static UserInfoRecord getInstance() {
		return UserInfoRecordProduce.instance;
	}

	private UserInfoRecord() {
	}

	public void Logd(String s) {
		Application.Logd(getClass().getCanonicalName(), s);
	}

	public void init() {
		if (getLoginState()) {
			accountInfo = SharedPreferenceManager.getInstance().getUserInfo();
		}
		Logd("init -- loginState = " + getLoginState() + " userId = " + getLoginUserId());
	}

	public boolean getLoginState() {
		return SharedPreferenceManager.getInstance().getLoginState();
	}

	/**
	 * Id of the account set by setAccount; -1 when there is none.
	 */
	public long getLoginUserId() {
		if (accountInfo == null) {
			return GlobalConstant.INT_INVALID;
		}
		return accountInfo.getId();
	}

	public String getLoginUserName() {
		return SharedPreferenceManager.getInstance().getLoginUserName();
	}

	public String getLoginUserPassword() {
		return SharedPreferenceManager.getInstance().getLoginUserPassword();
	}

	public void setLoginUserNameAndPassword(String userName, String password, boolean bLoginState) {
		SharedPreferenceManager.getInstance().recordLoginInfo(userName, password);
		SharedPreferenceManager.getInstance().recordLoginState(bLoginState);
	}

	public void setSessionId(String sessionId) {
		SharedPreferenceManager.getInstance().SetSessionId(sessionId);
	}

	public String getSessionId() {
		return SharedPreferenceManager.getInstance().getSessionId();
	}

	/**
	 * Seconds since the epoch; 0 when nobody is logged in.
	 */
	public void setLoginTime(long time) {
		SharedPreferenceManager.getInstance().recordLoginTime(time);
	}

	public long getLoginTime() {
		return SharedPreferenceManager.getInstance().GetLoginTime(0);
	}

	public long getLoginExpires() {
		return LOGIN_EXPIRES;
	}

	/**
	 * 1 when the user logged out by hand, else 0.
	 */
	public int getHandLogout() {
		return SharedPreferenceManager.getInstance().getHandLogout();
	}

	public void setHandLogout(int value) {
		SharedPreferenceManager.getInstance().setHandLogout(value);
	}

	public void setAccount(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
		SharedPreferenceManager.getInstance().RecordUserInfo(accountInfo);
	}

	public AccountInfo getAccount() {
		return accountInfo;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public List<ProductInfoReturn> getProductInfoList() {
		return productInfoList;
	}

	/**
	 * Ends the login: session, login time, account and products are cleared. Name and password
	 * stay so the login page can fill them in.
	 */
	public void toLogoutState() {
		SharedPreferenceManager.getInstance().recordLoginState(false);
		SharedPreferenceManager.getInstance().SetSessionId("");
		SharedPreferenceManager.getInstance().recordLoginTime(0);
		SharedPreferenceManager.getInstance().clearUserInfo();
		accountInfo = null;
		productInfoList.clear();
	}
}
