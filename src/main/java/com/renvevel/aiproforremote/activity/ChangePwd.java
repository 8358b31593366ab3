/*
 * Screen for changing the signed-in user's password. findWidget binds the three password fields
 * and the top bar, and must run before save. save checks that the new password is 6 to 18
 * characters and typed the same twice, then sends the old and new passwords through
 * AiproInternet.userChangePassword with an asynchronous handler. When the parsed server reply
 * reports success, the new password is written to SharedPreferenceManager. A toast reports each
 * outcome, and the bar's back button closes the screen.
 */
package com.renvevel.aiproforremote.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 
 *修改密码页
 */
public class ChangePwd extends BaseActivity implements TopFunctionBarInterface {
	/**
	 * Header bar whose button callbacks come back to this activity once findWidget registers it
	 * with setResponse.
	 */
	TopFunctionBar topFunctionBar;
	Button bt_save;
	// 密码字符最大长度
	public static final int PASSWORD_MAX_LENGHT = 18;
	// 密码字符最小长度
	public static final int PASSWORD_MIN_LENGTH = 6;
	EditText et_newPwd2;
	EditText et_newPwd1;
	EditText et_oldPwd1;

	@Override
	protected int getContentViewId() {
		return R.layout.act_change_pwd;
	}

	@Override
	protected void initMember() {

	}

	@Override
	protected void findWidget() {
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		topFunctionBar.setResponse(this);
		bt_save = (Button) findViewById(R.id.bt_save);
		et_newPwd2 = (EditText) findViewById(R.id.et_newPwd2);
		et_newPwd1 = (EditText) findViewById(R.id.et_newPwd1);
		et_oldPwd1 = (EditText) findViewById(R.id.et_oldPwd1);
	}

	/**
	 * Checks only the new password pair: psd1 must be 6 to 18 characters inclusive, then psd2 must
	 * equal psd1. Each failure shows its own toast and returns false. For example, "abc12" (5
	 * characters) fails the length check before the two entries are compared.
	 */
	boolean checkUserAndPassword(String psd1, String psd2) {

		if (psd1.length() < PASSWORD_MIN_LENGTH
				|| psd1.length() > PASSWORD_MAX_LENGHT) {
			Application.showToast(R.string.dialog_tip_passwordlengtherror);

			return false;
		}

		// The comparison is exact and case sensitive, so "Secret1" and "secret1" count as
		// different.
		if (!psd2.equals(psd1)) {
			Application.showToast(R.string.dialog_tip_passwordifdiffrent);
			return false;
		}

		return true;

	}

	/**
	 * Reads both new-password fields and returns quietly after the validator's toast if they fail.
	 * Otherwise it posts the change request, and the result arrives later in the handler below.
	 */
	public void save(View v){
		String new_pwd1 = et_newPwd1.getText().toString();
		String new_pwd2 = et_newPwd2.getText().toString();
		if(!checkUserAndPassword(new_pwd1,new_pwd2)){
			return;
		}
		// These callbacks run when the request completes. They re-read the EditText instead of
		// using new_pwd1, so the stored value is whatever the field holds at response time.
		TextHttpResponseHandler responseChangePwd = new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Logd("onSuccess:" + responseString);
				NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(
						responseString, NormalReturn.class);
				// The local preference is updated only when the parsed reply reports success;
				// otherwise the server's error message is shown.
				if (normalReturn.isSuccess()) {
					SharedPreferenceManager.getInstance().setUserPassword(et_newPwd1.getText().toString());
					Application.showToast("修改成功！");
				} else {
					Application.showToast(normalReturn.getErrorMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On HTTP failure the raw response text, which may be empty, is appended to the
				// failure toast.
				Logd("onFailure:" + responseString);
				Application.showToast("修改失败：" + responseString);

			}
		};
		// The old password is sent as typed, without the length or match checks applied to the new
		// one.
		AiproInternet.userChangePassword(et_oldPwd1.getText().toString(), new_pwd1, responseChangePwd);
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickMore(boolean bState) {
		
	}

	@Override
	public void onClickBack() {
		finish();
		
	}

	@Override
	public void onClickFunctionBtn() {
		
	}

	@Override
	public void onClickChooseBtn() {
		
	}

}
